/*
 * A React Native native module that gathers facts about the app and device once, at construction,
 * and exports them to JavaScript as constants under the name "RNApplicationInfo". The constructor
 * runs each probe in turn: version, device id, clone-app check, emulator heuristics, root checks,
 * installer source, build fields and installed cloner apps. Each probe writes its result into an
 * instance field, and some probes also fill side fields such as absolutePath, packageName,
 * architecture and resolveInfo. getConstants only reads these cached fields, so the values never
 * change after the module is created.
 */
package world.mnetplus.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationInfoModule extends ReactContextBaseJavaModule {
  private static final String DEVICE_ID = "deviceID";
  private static final String APP_VERSION = "appVersion";
  private static final String APP_BUILDNUM = "buildNumber";
  private static final String CLONE_APP = "cloneApp";
  private static final String IS_EMULATOR = "isEmulator";
  private static final String NETWORK_OPERATOR = "networkOperator";
  private static final String CHECK_BASIC = "checkBasic";
  private static final String RESOLVE_INFO = "resolveInfo";
  private static final String ARCHITECTURE = "architecture";
  private static final String ROOTED_DEVICE = "rootedDevice";
  private static final String INSTALLED_MARKET = "installedMarket";
  private static final String INSTALLED_CLONE_APP = "installedCloneApp";
  private static final String BUILD_INFO = "buildInfo";
  /**
   * Prefix that the files dir must start with for isCloneApp to go on to the dot-count test.
   */
  private static final String ORIGINAL_PATH = "/data/user/0/";
  private static final String PACKAGE_NAME = "packageName";
  private static final String ABSOLUTE_PATH = "absolutePath";
  private static final String NAME1 = "world.";
  private static final String NAME2 = "mnetplus";
  private static final char DOT = '.';
  /**
   * Highest dot count in the files dir path that still counts as the original app; getDotCount
   * stops counting once it passes this.
   */
  private static final int APP_PACKAGE_DOT_COUNT = 2;

  /**
   * Cached probe results, read only by getConstants; any field a probe never sets is exported as
   * null, false or 0.
   */
  private String deviceID;
  private String version;
  private int buildNumber;
  private boolean cloneApp;
  private String absolutePath;
  private String packageName;
  private boolean isEmulator;
  private String networkOperator;
  private boolean checkBasic;
  private String resolveInfo;
  private String architecture;
  private boolean rootedDevice;
  private String installedMarket;
  private String installedCloneApp;
  private String buildInfo;
  private ReactApplicationContext reactContext;

  public ApplicationInfoModule(ReactApplicationContext reactContext) {
    super(reactContext);

    // Assigned first because checkInstalledCloneApp reads this field rather than its parameter.
    this.reactContext = reactContext;

    getVersionInfo(reactContext);
    getDeviceID(reactContext);

    // isCloneApp also sets absolutePath and packageName as side effects.
    cloneApp = isCloneApp(reactContext);
    isEmulator = isEmulator(reactContext);
    rootedDevice = isRootedDevice();
    installedMarket = getFromInstalledMarket(reactContext);
    buildInfo = getBuildInfo();
    installedCloneApp = checkInstalledCloneApp(reactContext);
  }

  private void getVersionInfo(ReactApplicationContext reactContext) {
    try {
      PackageInfo pInfo = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), 0);
      // The long version code is cast to int, which keeps only its low 32 bits.
      buildNumber = (int) PackageInfoCompat.getLongVersionCode(pInfo);
      version = pInfo.versionName;
    } catch (Exception e) {
      // version stays null on failure, so JavaScript sees a null version and a build number of -1.
      buildNumber = -1;
    }
  }

  private void getDeviceID(ReactApplicationContext reactContext) {
    try {
      deviceID = Settings.Secure.getString(reactContext.getContentResolver(),
                                                   Settings.Secure.ANDROID_ID);

    } catch (Exception e) {
      deviceID = "";
    }
  }
  
  /**
   * Serialises the main Build fields into one JSON string. A JSONException is swallowed, so the
   * string holds whatever keys were put before it.
   */
  private String getBuildInfo() {
    final JSONObject json = new JSONObject();

    try {
      json.put("MODEL", android.os.Build.MODEL);
      json.put("MANUFACTURER", android.os.Build.MANUFACTURER);
      json.put("HARDWARE", android.os.Build.HARDWARE);
      json.put("PRODUCT", android.os.Build.PRODUCT);
      json.put("BRAND", android.os.Build.BRAND);
      json.put("BOARD", android.os.Build.BOARD);
      json.put("BOOTLOADER", android.os.Build.BOOTLOADER);
      json.put("SERIAL", android.os.Build.SERIAL);
      json.put("DEVICE", android.os.Build.DEVICE);
      json.put("FINGERPRINT", android.os.Build.FINGERPRINT);
    } catch (final JSONException e) {

    }

    return json.toString();
  }

  /**
   * Returns true (clone) when the package name is wrong, or when the files dir does not start with
   * ORIGINAL_PATH. It also returns true when that path holds more than two dots. For example,
   * "/data/user/0/world.mnetplus/files" starts at index 0 and has one dot, so it gives false. A
   * dir under "/data/data/" gives index -1, so it gives true.
   */
  private boolean isCloneApp(ReactApplicationContext reactContext) {
    absolutePath = reactContext.getFilesDir().getAbsolutePath();

     if(!isValidPackage(reactContext))  {
        return true;
      }

      // the files dir of the original app starts with ORIGINAL_PATH and has few dots
      int index = absolutePath.indexOf(ORIGINAL_PATH);
      // Together these two tests accept only index 0, meaning the path begins with ORIGINAL_PATH.
      if(index <=0 && index != -1)  {
        return getDotCount(absolutePath) > APP_PACKAGE_DOT_COUNT;
      }

      return true;
  }

  // package name must be exactly NAME1 followed by NAME2
  private boolean isValidPackage(ReactApplicationContext reactContext)  {
    packageName = reactContext.getPackageName();

    if(packageName.length() != NAME1.length()+NAME2.length() 
        || packageName.indexOf(NAME1) != 0
        || packageName.indexOf(NAME2) != NAME1.length()) {
      return false;
    }

    return true;
  }  

  private int getDotCount(String packageName) {
    int dotCount=0;
    // Counting stops at APP_PACKAGE_DOT_COUNT + 1, which is enough for the caller's greater-than
    // test.
    for(int i = 0; i < packageName.length()  && dotCount <= APP_PACKAGE_DOT_COUNT; i++) {
      if(packageName.charAt(i) == DOT) {
        dotCount++;
      }
    }

    return dotCount;
  }

  private boolean isEmulator(ReactApplicationContext reactContext) {

    // The non-short-circuit | runs both checks every time, so checkBasic and resolveInfo are
    // always filled for getConstants.
    return checkBasic()
             | checkPackageName(reactContext);
  }

  // at least one pattern must be true for an emulator
  private boolean checkBasic()  {
    // Also stores the JVM os.arch value in the architecture field, which getConstants exports.
    architecture = System.getProperty("os.arch");
    // Any single match among these Build string tests marks the device as an emulator; the result
    // is kept in the checkBasic field as well as returned.
    checkBasic =
        Build.FINGERPRINT.startsWith("generic")
        // architecture
        || architecture.contains("x86")
        || architecture.contains("i686")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.toLowerCase().contains("droid4x")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MODEL.contains("sdk_gphone")
        || Build.MANUFACTURER.contains("Genymotion")
        || Build.HARDWARE.equals("goldfish")
        || Build.HARDWARE.equals("vbox86")
        || Build.HARDWARE.toLowerCase().contains("nox")
        || Build.HARDWARE.contains("ranchu")
        // product
        || Build.PRODUCT.equals("sdk")
        || Build.PRODUCT.equals("google_sdk")
        || Build.PRODUCT.equals("sdk_x86")
        || Build.PRODUCT.equals("vbox86p")
        || Build.PRODUCT.toLowerCase().contains("windroye")
        // nox
        || Build.PRODUCT.toLowerCase().contains("nox")
        || Build.BRAND.toLowerCase().contains("windroy")
        || Build.BOARD.toLowerCase().contains("nox")
        || Build.BOOTLOADER.toLowerCase().contains("nox")
        || Build.SERIAL.toLowerCase().contains("nox")
        || Build.MANUFACTURER.contains("Genymotion")
       // others
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));

    return checkBasic;
  }

  // below not used --
  private boolean hasNetworkOperator(ReactApplicationContext reactContext) {
    TelephonyManager tm = (TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE);

    networkOperator = tm.getNetworkOperatorName();

    // An empty operator name or the literal "Android" counts as no real network operator.
    if (networkOperator.equals("") || networkOperator.equals("Android")) {
      return false;
    }
    return true;
  }

  // true if a launchable package of a known emulator is installed
  public boolean checkPackageName(ReactApplicationContext reactContext)
  {
    boolean status = false;
    String nameOfSystemPackage = "com.google.android.launcher.layouts.genymotion";
    String nameOfSystemPackage1 = "com.bluestacks";
    String nameOfSystemPackage2 = "com.bignox.app";
    String nameOfSystemPackage3 = "com.vphone.launcher";
    String nameOfSystemPackage4 = "com.microvirt.tools";
    String nameOfSystemPackage5 = "com.microvirt.download";
    String nameOfSystemPackage6 = "com.cyanogenmod.filemanager";
    String nameOfSystemPackage7 = "com.mumu.store";

    PackageManager packageManager = reactContext.getPackageManager();
    List packageNames = new ArrayList<String>();
    packageNames.add(nameOfSystemPackage);
    packageNames.add(nameOfSystemPackage1);
    packageNames.add(nameOfSystemPackage2);
    packageNames.add(nameOfSystemPackage3);
    packageNames.add(nameOfSystemPackage4);
    packageNames.add(nameOfSystemPackage5);
    packageNames.add(nameOfSystemPackage6);
    packageNames.add(nameOfSystemPackage7);

    // Checks names in list order and stops at the first with a launch intent that resolves to at
    // least one activity. That activity list's toString is kept in resolveInfo.
    for(Object x : packageNames) {
      Intent launchPackage = packageManager.getLaunchIntentForPackage((String)x);
      if (launchPackage != null) {
        List<ResolveInfo> intentList = packageManager.queryIntentActivities(launchPackage, PackageManager.MATCH_DEFAULT_ONLY);

        if (!intentList.isEmpty()) {
          resolveInfo = intentList.toString();
          status = true;
          break;
        }
      }
    }

    return status;
  }

  /**
   * Returns true as soon as filename exists under any listed directory. File(parent, child) joins
   * the names, so entries without a trailing slash still work.
   */
  private boolean checkForBinary(String filename) {
    String[] pathsArray = {"/data/local/", "/data/local/bin/",
            "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/",
            "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/",
            "/cache", "/data", "/dev"};

    boolean result = false;

    for (String path : pathsArray) {
      File f = new File(path, filename);
      boolean fileExists = f.exists();
      if (fileExists) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Checks run cheapest first and stop at the first hit: a test-keys build tag, then
   * Superuser.apk, then an su binary, then a busybox binary.
   */
  private boolean isRootedDevice() {
    String buildTags = Build.TAGS;
    if (buildTags != null && buildTags.contains("test-keys"))
      return true;
    try {
      File file = new File("/system/app/Superuser.apk");
      if (file.exists())
        return true;
    } catch (Exception e) {
    }

    return checkForBinary("su") || checkForBinary("busybox");
  }

  /* installer package name of this app */
  public String getFromInstalledMarket(final Context context) {
    // Returns the installer's package name, or null when no installer is recorded, such as for a
    // sideloaded APK.
    return context.getPackageManager().getInstallerPackageName(context.getPackageName());
  }

  /* check installed CLONE app with package name */
public String checkInstalledCloneApp(final Context context) {
       // Keys are display names returned to JavaScript; values are the package names looked up.
       Map<String, String> pkgs = new HashMap<String, String>();
       pkgs.put("Clone Master", "com.cmaster.cloner");
       pkgs.put("应用分身版", "com.xunrui.duokai_box");
      pkgs.put("悟空分身", "info.red.virtual");
    // HashMap iteration order is unspecified, so if several cloner apps are installed, which name
    // is returned is not fixed.
    for (Map.Entry<String, String> entry : pkgs.entrySet()) {
        try {
            // getPackageInfo throws for an absent package; the empty catch moves on to the next
            // entry, and null is returned when none is found.
            PackageInfo info = reactContext.getPackageManager().getPackageInfo(entry.getValue(), PackageManager.GET_ACTIVITIES);
            if(info != null)  {
              return entry.getKey();
            }
        } catch (Exception e) {
        }
    }

    return null;
  }

  @Override
  public String getName() {
    return "RNApplicationInfo";
  }

  @Override
  public Map<String, Object> getConstants() {
    // Built on each call from the cached fields, so repeated calls return the same values.
    final Map<String, Object> constants = new HashMap<>();
    constants.put(APP_BUILDNUM, buildNumber);
    constants.put(APP_VERSION, version);
    constants.put(DEVICE_ID, deviceID);
    constants.put(CLONE_APP, cloneApp);
    constants.put(ABSOLUTE_PATH, absolutePath);
    constants.put(PACKAGE_NAME, packageName);
    constants.put(IS_EMULATOR, isEmulator);
    constants.put(NETWORK_OPERATOR, networkOperator);
    constants.put(CHECK_BASIC, checkBasic);
    constants.put(RESOLVE_INFO, resolveInfo);
    constants.put(ARCHITECTURE, architecture);
    constants.put(ROOTED_DEVICE, rootedDevice);
    constants.put(INSTALLED_MARKET, installedMarket);
    constants.put(BUILD_INFO, buildInfo);
    constants.put(INSTALLED_CLONE_APP, installedCloneApp);

    return constants;
  }
}
