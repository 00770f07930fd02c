/*
 * Robolectric tests of the app's own native modules, each called by its JavaScript name through a
 * ReactHost. They cover closing the screen, opening deep links or store pages, keeping the screen
 * on, environment names, a cache-file logger with rotation, store availability flags, and
 * application and device info. Package state is arranged through the shadow package manager:
 * installLaunchable adds a launcher activity and serviceInfo builds a service record. waitFor
 * polls the log file, since its content may not be written yet when a call returns.
 */
package world.mnetplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.WindowManager;

import com.facebook.react.bridge.JavaOnlyMap;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import world.mnetplus.host.ReactHost;

/** The app's own modules, called by NAME as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
  /**
   * Changes made here are visible to modules in hosts created afterwards, as the application-info
   * test relies on.
   */
  private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

  @Test
  public void closeFinishesTheCurrentScreenWithAFade() throws Exception {
    ReactHost host = new ReactHost();
    // The host's current activity is the screen that close must finish.
    Activity screen = host.context.getCurrentActivity();
    host.call("NativeExitApp.close()");
    assertTrue(screen.isFinishing());
    // The exit transition is the platform's fade-out animation.
    assertEquals(android.R.anim.fade_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());

    // A fresh host, so NativeActionModule.close is checked on a screen that is not already
    // finishing.
    host = new ReactHost();
    screen = host.context.getCurrentActivity();
    host.call("NativeActionModule.close()");
    assertTrue(screen.isFinishing());
  }

  @Test
  public void deepLinkOpensTheInstalledAppOrItsStorePage() throws Exception {
    // Only this package is installed, so its link opens the app itself while the next two links
    // fall back to store pages.
    installLaunchable("viva.republica.toss");
    ReactHost host = new ReactHost();

    host.call("NativeSendIntent.openWithUri(\"supertoss://send?amount=1000\")");
    Intent started = shadowOf(host.application).getNextStartedActivity();
    assertEquals("viva.republica.toss", started.getPackage());
    assertEquals("supertoss://send?amount=1000", started.getDataString());
    // The intent targets the installed package, keeps the URI as its data and carries the
    // browsable category.
    assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

    host.call("NativeActionModule.openWithUri(\"line://msg/text/hi\")");
    assertEquals("market://details?id=jp.naver.line.android",
        shadowOf(host.application).getNextStartedActivity().getDataString());
    host.call("NativeSendIntent.openWithUri(\"weixin://dl/scan\")");
    assertEquals("market://details?id=com.tencent.mm",
        shadowOf(host.application).getNextStartedActivity().getDataString());

    // a link that names no app opens as it is, not the store page of "null"
    host.call("NativeActionModule.openWithUri(\"https://example.com/event\")");
    assertEquals("https://example.com/event", shadowOf(host.application).getNextStartedActivity().getDataString());
    host.call("NativeSendIntent.openWithUri(\"https://example.com/event\")");
    // NativeSendIntent treats such links the same way.
    assertEquals("https://example.com/event", shadowOf(host.application).getNextStartedActivity().getDataString());
  }

  @Test
  public void keepAwakeSetsAndClearsTheWindowFlag() throws Exception {
    ReactHost host = new ReactHost();
    int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    host.call("NativeActionModule.activateKeepAwake()");
    // flags & flag isolates the keep-screen-on bit: it equals flag when set and 0 when cleared.
    assertEquals(flag, host.context.getCurrentActivity().getWindow().getAttributes().flags & flag);
    host.call("NativeActionModule.deactivateKeepAwake()");
    assertEquals(0, host.context.getCurrentActivity().getWindow().getAttributes().flags & flag);
  }

  @Test
  public void environmentIsProduction() throws Exception {
    ReactHost host = new ReactHost();
    assertEquals("production", host.call("NativeReactEnvironment.getReactEnvironment()"));
    assertEquals("production", host.call("NativeConfigurationModule.getBuildEnvironment()"));
    assertEquals("production", host.call("NativeConfigurationModule.getAPIEnvironment()"));
  }

  @Test
  public void loggerAppendsToTheCacheFileAndRotatesPastFiveMegabytes() throws Exception {
    ReactHost host = new ReactHost();
    File log = new File(host.application.getCacheDir(), "mplus_debug.log");
    // Info lines are not written: only warning and error reach the file, as the regex shows.
    host.call("NativeMPLoggerModule.info(\"Home\", \"not written\")");
    host.call("NativeMPLoggerModule.warning(\"Home\", \"slow\")");
    host.call("NativeMPLoggerModule.error(\"Auth\", \"failed\")");
    String text = waitFor(log, "failed");
    // Each line has the form [number][JS/level][tag] message, with W for warning and E for error,
    // and ends with a newline.
    assertTrue(text.matches("\\[\\d+]\\[JS/W]\\[Home] slow\n\\[\\d+]\\[JS/E]\\[Auth] failed\n"));

    try (RandomAccessFile big = new RandomAccessFile(log, "rw")) {
      // One byte past 5 MiB (5_242_881 bytes) makes the next write rotate the file.
      big.setLength(5 * 1024 * 1024 + 1);
    }
    host.call("NativeMPLoggerModule.warning(\"Home\", \"after rotation\")");
    // After rotation the log starts anew with the new line, and the old content moves unchanged to
    // the .old file.
    assertTrue(waitFor(log, "after rotation").startsWith("["));
    assertEquals(5 * 1024 * 1024 + 1, new File(log.getPath() + ".old").length());
  }

  @Test
  public void storeAvailabilityTellsEachFlag() throws Exception {
    ReactHost host = new ReactHost();
    Map<String, Object> none = ((JavaOnlyMap) host.call("NativeStoreAvailabilityModule.checkAvailability()")).toHashMap();
    // With no store package installed, the first flag is false.
    assertEquals(Boolean.FALSE, none.get("isPlayStoreInstalled"));

    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    packages.installPackage(store);
    ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    // A billing service that resolves for its bind action is what makes isBillingServiceAvailable
    // true.
    packages.addOrUpdateService(serviceInfo(billing));
    packages.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));

    Map<String, Object> flags = ((JavaOnlyMap) host.call("NativeStoreAvailabilityModule.checkAvailability()")).toHashMap();
    assertEquals(Boolean.TRUE, flags.get("isPlayStoreInstalled"));
    assertEquals(Boolean.TRUE, flags.get("isPlayStoreEnabled"));
    assertEquals(Boolean.TRUE, flags.get("isBillingServiceAvailable"));
    // no Google Play services library in the app: never available as a whole
    assertEquals(Boolean.FALSE, flags.get("hasGms"));
    assertEquals(Boolean.FALSE, flags.get("isAvailable"));
  }

  @Test
  public void applicationInfoReportsTheAppAndTheDevice() throws Exception {
    Map<?, ?> plain = (Map<?, ?>) new ReactHost().call("RNApplicationInfo.getConstants()");
    assertEquals("world.mnetplus", plain.get("packageName"));
    assertEquals("1.0.0", plain.get("appVersion"));
    assertEquals(1, plain.get("buildNumber"));
    // With no extra packages, the device is not an emulator and no clone app is named.
    assertEquals(Boolean.FALSE, plain.get("isEmulator"));
    assertNull(plain.get("installedCloneApp"));

    // Installing these two packages and setting the installer changes the next report: isEmulator
    // becomes true, the cloner appears by its display name and installedMarket names the
    // installer.
    installLaunchable("com.bluestacks");
    PackageInfo cloner = new PackageInfo();
    cloner.packageName = "com.cmaster.cloner";
    packages.installPackage(cloner);
    RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("world.mnetplus", "com.android.vending");
    Map<?, ?> seen = (Map<?, ?>) new ReactHost().call("RNApplicationInfo.getConstants()");
    assertEquals(Boolean.TRUE, seen.get("isEmulator"));
    assertEquals("Clone Master", seen.get("installedCloneApp"));
    assertEquals("com.android.vending", seen.get("installedMarket"));
    assertFalse((Boolean) seen.get("checkBasic"));
  }

  private void installLaunchable(String packageName) {
    // A MAIN/LAUNCHER activity named packageName.Main, so the package manager can resolve a launch
    // intent for the package.
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    packages.addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(main, filter);
  }

  private static ServiceInfo serviceInfo(ComponentName name) {
    // The service record's package and its application's package both match the component.
    ServiceInfo info = new ServiceInfo();
    info.packageName = name.getPackageName();
    info.name = name.getClassName();
    info.applicationInfo = new android.content.pm.ApplicationInfo();
    info.applicationInfo.packageName = name.getPackageName();
    return info;
  }

  private static String waitFor(File file, String text) throws Exception {
    // Makes up to 200 reads, 20 ms apart (about 4 s), and returns the whole file once it contains
    // text; otherwise it fails with an AssertionError.
    for (int i = 0; i < 200; i++) {
      if (file.exists()) {
        String content = new String(Files.readAllBytes(file.toPath()));
        if (content.contains(text)) return content;
      }
      Thread.sleep(20);
    }
    throw new AssertionError(file + " never held " + text);
  }
}
