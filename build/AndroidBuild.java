/*
 * Runs as a single-file program in a fixed order. First it unpacks AAR classes into the main and
 * test class folders and compiles each AAR's resources into a flat zip. Then it compiles the app's
 * resources and links everything in one aapt2 link call. Ids read from the committed R.java files
 * go into a stable-ids file that the link reads, so those ids stay as committed. The base and
 * target paths are static fields that main sets first and every helper resolves against. Stamp
 * files and already compiled zips under the target folder let a rerun skip AARs it has handled.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run as `java build/AndroidBuild.java BASEDIR TARGET [EXTRA_R_PACKAGES]`:
 * unpacks the classes of each AAR that Maven copied to TARGET/aars/{main,test}, links their resources with the app's
 * (src/main/res, src/main/assets, src/main/AndroidManifest.xml) through Debian's aapt2, writes the R classes, keeping
 * the ids of the committed R.java files, and tells Robolectric where the resource APK is.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "world.mnetplus";
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        List<String> extraPackages = new ArrayList<>();
        // The third argument may separate package names by commas, colons or whitespace: "a.b,
        // c.d:e.f" gives a.b, c.d and e.f, and a blank piece from a leading separator is dropped.
        if (args.length > 2) for (String p : args[2].split("[,:\\s]+")) if (!p.isBlank()) extraPackages.add(p.trim());

        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        // These are file names of the main AARs, so a test AAR that is also a main one is not
        // unpacked a second time into test-classes.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());

        List<Path> resZips = new ArrayList<>();
        Set<String> aarPackages = new TreeSet<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            unpackClasses(aar, classes);
            String pkg = manifestPackage(aar);
            if (pkg != null) aarPackages.add(pkg);
            // This is null when the AAR holds no res/ entries, and then that AAR adds no -R input.
            Path flat = compileAarRes(aar, name);
            if (flat != null) resZips.add(flat);
        }
        for (Path aar : list(target.resolve("aars/test"), ".aar")) {
            if (!mainNames.contains(aar.getFileName().toString())) unpackClasses(aar, testClasses);
        }
        // material's styles override its dependencies'; the app's own resources come last of all
        resZips.sort(Comparator.comparing((Path p) -> p.getFileName().toString().startsWith("material-")));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            Path appFlat = target.resolve("res-flat/app.zip");
            // The app's resources are compiled again on every run, unlike the AAR zips, so the old
            // zip is removed first.
            Files.deleteIfExists(appFlat);
            run("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlat.toString());
            resZips.add(appFlat);
        }

        Map<String, Path> committedR = committedRClasses();
        Path stableIds = target.resolve("stable-ids.txt");
        // The file is written before the link, which reads it through --stable-ids.
        Files.writeString(stableIds, stableIds(committedR.values()));

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Set<String> rPackages = new TreeSet<>(aarPackages);
        rPackages.addAll(extraPackages);
        rPackages.remove(APP_PACKAGE);
        // The app package and every package with a committed R.java are left out of
        // --extra-packages, so those R classes come only from the committed files.
        rPackages.removeAll(committedR.keySet());

        Path apk = target.resolve("app-resources.apk");
        List<String> link = new ArrayList<>(List.of("aapt2", "link",
                "-I", target.resolve("aars/android-link.jar").toString(),
                "--manifest", manifest.toString(), "-o", apk.toString(),
                "--java", rDir.toString(), "--non-final-ids", "--auto-add-overlay", "--warn-manifest-validation",
                "--stable-ids", stableIds.toString()));
        if (!rPackages.isEmpty()) link.addAll(List.of("--extra-packages", String.join(":", rPackages)));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) link.addAll(List.of("-A", assets.toString()));
        // With --auto-add-overlay a later -R zip overrides an earlier one. The sort above is
        // stable, so non-material zips keep list()'s name order, material ones follow, and the
        // app's zip is last.
        for (Path zip : resZips) link.addAll(List.of("-R", zip.toString()));
        run(link.toArray(new String[0]));

        // The file sits on the test class path under com/android/tools, where Robolectric looks it
        // up. The paths are absolute, so tests find them from any working directory.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Sorting makes the unpack order, and through it the -R order, the same on every run. A
     * missing folder gives an empty list.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /** classes.jar and libs/*.jar of an AAR, with their Kotlin module files, into the given class folder. */
    static void unpackClasses(Path aar, Path into) throws IOException {
        // There is one stamp per target class folder and AAR name, such as test-classes-foo.aar.
        // It is written only after every entry is copied, so an unpack that fails is done again on
        // the next run.
        Path stamp = target.resolve("aar-stamps").resolve(into.getFileName() + "-" + aar.getFileName());
        if (Files.exists(stamp)) return;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is read as a stream straight out of the AAR, and Files.copy
                    // from the ZipInputStream copies only the current entry.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            if (c.isDirectory()) continue;
                            if (!cn.endsWith(".class") && !(cn.startsWith("META-INF/") && cn.endsWith(".kotlin_module"))) continue;
                            Path out = into.resolve(cn);
                            Files.createDirectories(out.getParent());
                            // REPLACE_EXISTING lets a later jar overwrite a same-named class from
                            // an earlier jar or run.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, "");
    }

    static String manifestPackage(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry("AndroidManifest.xml");
            if (e == null) return null;
            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            // The first package attribute anywhere in the text is taken. The result is null when
            // the AAR has no manifest or the manifest has no package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
            return m.find() ? m.group(1) : null;
        }
    }

    /** An AAR's res/ compiled by aapt2 (once), with material's @macro references written out first. */
    static Path compileAarRes(Path aar, String name) throws Exception {
        Path flat = target.resolve("res-flat/" + name + ".zip");
        // An existing zip is reused as it is, so res-flat/<name>.zip must be deleted for that
        // AAR's resources to be compiled again.
        if (Files.exists(flat)) return flat;
        Path res = target.resolve("aar-res/" + name + "/res");
        deleteTree(res);
        boolean any = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                // substring(4) drops the "res/" prefix: res/values/values.xml becomes
                // values/values.xml under the freshly cleared folder.
                Path out = res.resolve(e.getName().substring(4));
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                any = true;
            }
        }
        // With no res entries no zip is written, so such an AAR is unzipped again on every run.
        if (!any) return null;
        expandMacros(res);
        Files.createDirectories(flat.getParent());
        run("aapt2", "compile", "--dir", res.toString(), "-o", flat.toString());
        return flat;
    }

    static void expandMacros(Path res) throws IOException {
        // A definition matches only when its body holds no tag. The whitespace after it is taken
        // too, so removing it leaves no gap.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // In the first pass, definitions from every file go into one map, where a later file
        // overwrites a same-named one, and each definition is cut from its file.
        for (Path p : xmls) {
            String x = Files.readString(p);
            if (!x.contains("<macro")) continue;
            Matcher m = macro.matcher(x);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(p, m.replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path p : xmls) {
            String x = Files.readString(p);
            if (!x.contains("@macro/")) continue;
            String y = x;
            // Up to five rounds let a macro that names another be resolved: with a = @macro/b and
            // b = ?attr/x, round one gives @macro/b and round two gives ?attr/x. Unknown names
            // stay as written, which runs the loop to its fifth round.
            for (int i = 0; i < 5 && y.contains("@macro/"); i++) {
                // quoteReplacement keeps $ and backslashes in a macro's value literal.
                y = ref.matcher(y).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            Files.writeString(p, y);
        }
    }

    /** Committed R.java files in src/main/java, by package: their ids are kept. */
    static Map<String, Path> committedRClasses() throws IOException {
        Map<String, Path> found = new TreeMap<>();
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            for (Path p : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                // The package comes from the first line that starts with a package statement, and
                // files without one are skipped. For two files in one package, the one walked
                // later wins.
                Matcher m = Pattern.compile("^package ([\\w.]+);", Pattern.MULTILINE).matcher(Files.readString(p));
                if (m.find()) found.put(m.group(1), p);
            }
        }
        return found;
    }

    static String stableIds(Collection<Path> rFiles) throws IOException {
        Pattern type = Pattern.compile("class (\\w+) \\{");
        // Only decimal values match, so a field written as a hex literal is not recorded.
        Pattern field = Pattern.compile("public static int (\\w+) = (\\d+);");
        Map<String, String> ids = new TreeMap<>();
        for (Path p : rFiles) {
            String currentType = null;
            for (String line : Files.readAllLines(p)) {
                Matcher t = type.matcher(line);
                // Each class line, the outer R included, sets the type that the following field
                // lines belong to.
                if (t.find()) { currentType = t.group(1); continue; }
                Matcher f = field.matcher(line);
                // Fields of styleable and of R itself are skipped.
                if (f.find() && currentType != null && !currentType.equals("styleable") && !currentType.equals("R")) {
                    // Every id is filed under the app package, whatever package its file is in.
                    // For example, 2131034112 becomes 0x7f050000.
                    ids.put(APP_PACKAGE + ":" + currentType + "/" + f.group(1),
                            String.format("0x%08x", Long.parseLong(f.group(2))));
                }
            }
        }
        // Lines are sorted by key and each ends in a newline; with no ids the text is a single
        // newline.
        return ids.entrySet().stream().map(e -> e.getKey() + " = " + e.getValue()).collect(Collectors.joining("\n", "", "\n"));
    }

    static void run(String... cmd) throws Exception {
        // Error output is merged into standard output and read in full before waitFor, so the tool
        // cannot stall on a full pipe. The output is printed only when the tool fails.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            // Runs of -R arguments that each have a space after them shrink to one marker, so "-R
            // a.zip -R b.zip -R c.zip" at the end of the command gives "-R … -R c.zip".
            throw new IllegalStateException("failed: " + String.join(" ", cmd).replaceAll("(-R \\S+ )+", "-R … "));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every path before its parent folder, so each folder is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
