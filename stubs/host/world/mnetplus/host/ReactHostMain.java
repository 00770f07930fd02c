/*
 * The start of the app under the React Native host stand-in: runs the calls given by -Dcalls (a file with one call a
 * line, or calls separated by ';'), printing what each returns and what it did.
 */
package world.mnetplus.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactHostMain {
  @Test
  public void run() throws Exception {
    String calls = System.getProperty("calls", "");
    Path file = Paths.get(calls);
    List<String> lines = !calls.isEmpty() && Files.isRegularFile(file) ? Files.readAllLines(file) : Arrays.asList(calls.split(";"));
    ReactHost host = new ReactHost();
    for (String line : lines) {
      if (line.isBlank() || line.trim().startsWith("#")) continue;
      System.out.println("> " + line.trim());
      try {
        Object result = host.call(line);
        if (result != null) System.out.println("  = " + result);
      } catch (Exception e) {
        System.out.println("  ! " + e);
      }
      for (String seen : host.observe()) System.out.println("  " + seen);
    }
  }
}
