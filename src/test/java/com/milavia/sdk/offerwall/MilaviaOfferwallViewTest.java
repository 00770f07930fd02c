/*
 * Robolectric tests of the offerwall view built through the React view manager. They cover loading
 * a placement URL, reporting errors, a stack of WebViews that the page's openWebView pushes and
 * that close or back pops, app-install checks, custom events and data requests, user info, and
 * destroying WebViews when the view or its activity goes away. setUp initializes the SDK and logs
 * in through the JavaScript host, places the view in a real activity and records callbacks as
 * strings. post plays the page by calling the top WebView's __milaviaNative__ interface and then
 * runs the main looper. loaded and evaluated always read the topmost WebView, so they reflect
 * whichever page is on top.
 */
package com.milavia.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.milavia.exposdk.MilaviaOfferwallViewManager;
import com.milavia.exposdk.MilaviaSdkPackage;
import com.milavia.sdk.core.MilaviaSdk;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import world.mnetplus.host.MilaviaServer;
import world.mnetplus.host.ReactHost;

@RunWith(RobolectricTestRunner.class)
public class MilaviaOfferwallViewTest {
  /**
   * Started once for the class, and named in the milavia.api.url property.
   */
  private static MilaviaServer server;
  /**
   * Callbacks in arrival order, such as "opened", "closed" or "error: " followed by the message.
   */
  private final List<String> callbacks = new ArrayList<>();
  private ReactHost host;
  private MilaviaOfferwallView view;
  private ActivityController<Activity> activityController;

  @BeforeClass
  public static void startServer() throws Exception {
    server = MilaviaServer.start(0, Paths.get("stubs/data/milavia"));
    System.setProperty("milavia.api.url", "http://127.0.0.1:" + server.port() + "/");
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Before
  public void setUp() throws Exception {
    host = new ReactHost();
    assertEquals(true, host.call("MilaviaSdk.initialize(\"demo-app-key\")"));
    // login passes a user id, a gender and a birth year; getUserInfo later returns exactly these
    // three.
    assertEquals(true, host.call("MilaviaSdk.login(\"user-1\", \"F\", 1990)"));
    // The package's first view manager is the offerwall manager.
    MilaviaOfferwallViewManager manager = (MilaviaOfferwallViewManager) new MilaviaSdkPackage().createViewManagers(host.context).get(0);
    activityController = Robolectric.buildActivity(Activity.class).setup();
    Activity activity = activityController.get();
    view = manager.createViewInstance(new ThemedReactContext(host.context, activity));
    // The view needs a parent, which the removal test detaches it from later.
    activity.setContentView(view);
    view.setCallback(new OfferwallCallback() {
      @Override public void onOpened() { callbacks.add("opened"); }
      @Override public void onClosed() { callbacks.add("closed"); }
      @Override public void onError(String error) { callbacks.add("error: " + error); }
    });
  }

  private void idle() {
    // Runs main-looper tasks due within the next second of simulated time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private WebView top() {
    // The last child is the top of the stack; when nothing has been opened, it is the main
    // WebView.
    return (WebView) view.getChildAt(view.getChildCount() - 1);
  }

  private String loaded() {
    return shadowOf(top()).getLastLoadedUrl();
  }

  private String evaluated() {
    return shadowOf(top()).getLastEvaluatedJavascript();
  }

  /** A message as the page posts it through window.__milaviaNative__. */
  private void post(String json) {
    ((MilaviaOfferwallView.NativeBridge) shadowOf(top()).getJavascriptInterface("__milaviaNative__")).postMessage(json);
    // Running the looper lets work the bridge posted to the main thread finish before the
    // assertions run.
    idle();
  }

  private void loadPlacement() throws Exception {
    // The lookup answer arrives from the stub server while the loop runs, so it polls up to 200
    // times, 20 ms apart, for a loaded URL.
    new MilaviaOfferwallViewManager().setPlacementId(view, "main");
    for (int i = 0; i < 200 && loaded() == null; i++) {
      idle();
      Thread.sleep(20);
    }
  }

  @Test
  public void viewManagerViewLoadsPlacementUrlWithUserQuery() throws Exception {
    loadPlacement();
    String url = loaded();
    // The query must start with user_id, app_key, placement and device_id in that order; platform,
    // sdk_version and session_id follow later.
    assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/offerwall/index.html?user_id=user-1&app_key=demo-app-key&placement=main&device_id="));
    assertTrue(url, url.contains("&platform=Android&") && url.contains("&sdk_version=1.0.36&session_id="));
    assertEquals(List.of("opened"), callbacks);
  }

  @Test
  public void unknownPlacementOrNoUserReportsError() throws Exception {
    // The stub server answers 404 for this unknown placement, and the failure reaches onError.
    new MilaviaOfferwallViewManager().setPlacementId(view, "nope");
    for (int i = 0; i < 200 && callbacks.isEmpty(); i++) {
      idle();
      Thread.sleep(20);
    }
    assertTrue(callbacks.toString(), callbacks.get(0).startsWith("error: Failed to load offerwall: Placement lookup failed: HTTP 404"));
    callbacks.clear();
    host.call("MilaviaSdk.logout()");
    // With no user logged in, loadOfferwall reports the error at once, before any looper run.
    view.loadOfferwall("main");
    assertEquals(List.of("error: SDK not initialized or user not logged in"), callbacks);
  }

  @Test
  public void openPushesCloseAndBackPopAndLastCloseReportsClosed() throws Exception {
    loadPlacement();
    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"http://127.0.0.1/offerwall/detail.html\"}}");
    // openWebView pushes a second WebView, which loads the given URL.
    assertEquals(2, view.getChildCount());
    assertEquals("http://127.0.0.1/offerwall/detail.html", loaded());
    post("{\"type\":\"close\",\"data\":{}}");
    assertEquals(1, view.getChildCount());

    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"http://127.0.0.1/offerwall/detail.html\"}}");
    // With two WebViews, back pops one and returns true. With only the main one, it returns false
    // and leaves back handling to the host.
    assertTrue(view.handleBackPress());
    idle();
    assertEquals(1, view.getChildCount());
    assertFalse(view.handleBackPress());

    post("{\"type\":\"close\",\"data\":{}}");
    // The first close on a lone WebView ends the offerwall and reports closed. The second close
    // must report nothing, so "closed" appears only once.
    post("{\"type\":\"close\",\"data\":{}}");
    assertEquals(List.of("opened", "closed"), callbacks);
  }

  @Test
  public void theStackOpensOnlyWebPagesAndTheirHttpsPagesLoadNoHttpParts() {
    // File URLs are refused: no WebView is pushed and nothing loads. No placement was loaded in
    // this test, so loaded() stays null.
    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"file:///sdcard/Download/offer.html\"}}");
    post("{\"type\":\"closeOpenWebView\",\"data\":{\"url\":\"file:///sdcard/Download/offer.html\"}}");
    assertEquals(1, view.getChildCount());
    assertEquals(null, loaded());
    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"https://127.0.0.1/offerwall/detail.html\"}}");
    // An https page is pushed, and its settings must never allow mixed content.
    assertEquals("https://127.0.0.1/offerwall/detail.html", loaded());
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, top().getSettings().getMixedContentMode());
  }

  @Test
  public void installCheckLaunchesTheAppAndAnswersThePage() {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.example.game";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    // The package is installed with a MAIN/LAUNCHER activity, so a launch intent can resolve for
    // it.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.game", "com.example.game.Main"));
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.game", "com.example.game.Main"), new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

    post("{\"type\":\"checkAppInstalled\",\"data\":{\"identifier\":\"com.example.game\",\"callback\":\"onGame\"}}");
    // The answer runs as script naming the given callback. When no callback is given,
    // onAppInstalledResult is used, as the second check shows.
    assertTrue(evaluated(), evaluated().contains("var callbackName = \"onGame\";") && evaluated().contains("{\"installed\":true,\"identifier\":\"com.example.game\"}"));
    // An installed app is launched as well as reported.
    assertEquals("com.example.game", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

    post("{\"type\":\"checkAppInstalled\",\"data\":{\"identifier\":\"com.example.missing\"}}");
    assertTrue(evaluated(), evaluated().contains("var callbackName = \"onAppInstalledResult\";") && evaluated().contains("\"installed\":false"));
  }

  @Test
  public void customEventsAndDataRequestsReachTheAppAndAnswersGoBack() {
    List<Object> seen = new ArrayList<>();
    view.setEventCallback(new OfferwallEventCallback() {
      // A null in the payload reaches the callback as a null entry.
      @Override public void onCustomEvent(String eventType, Map<String, ?> payload) { seen.add(eventType + " " + payload); }
      @Override public Map<String, Object> onDataRequest(String requestId, String requestType, Map<String, ?> params) {
        seen.add(requestType + " " + params);
        return Map.of("balance", 120);
      }
    });
    post("{\"type\":\"customEvent\",\"data\":{\"eventType\":\"reward_claimed\",\"payload\":{\"points\":5,\"note\":null}}}");
    post("{\"type\":\"dataRequest\",\"data\":{\"requestId\":\"req_1_abc\",\"requestType\":\"get_user_balance\",\"params\":{\"currency\":\"pt\"}}}");
    assertEquals(List.of("reward_claimed {points=5, note=null}", "get_user_balance {currency=pt}"), seen);
    // The returned map goes back as JSON to window._milavia_callback_ plus the request id.
    assertTrue(evaluated(), evaluated().contains("var callback = window._milavia_callback_req_1_abc;") && evaluated().contains("callback({\"balance\":120});"));
  }

  @Test
  public void userInfoGoesToThePageAndPrivonorIsNotAvailable() {
    post("{\"type\":\"getUserInfo\",\"data\":{}}");
    assertTrue(evaluated(), evaluated().contains("window.userInfoCallback({\"userId\":\"user-1\",\"gender\":\"F\",\"birthYear\":1990});"));
    // This call reports its error through the callback straight away.
    MilaviaSdk.openPrivonorOfferwall(view.getContext(), "p1", new OfferwallCallback() {
      @Override public void onOpened() { callbacks.add("opened"); }
      @Override public void onClosed() { callbacks.add("closed"); }
      @Override public void onError(String error) { callbacks.add("error: " + error); }
    });
    assertEquals(List.of("error: Privonor is not available in this build."), callbacks);
  }

  @Test
  public void removingTheViewDestroysItsWebViews() throws Exception {
    loadPlacement();
    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"http://127.0.0.1/offerwall/detail.html\"}}");
    // Both the main and the stacked WebView are captured before the view is removed.
    List<WebView> webViews = List.of((WebView) view.getChildAt(0), top());
    ((android.view.ViewGroup) view.getParent()).removeView(view);
    idle();
    assertTrue(shadowOf(webViews.get(0)).wasDestroyCalled() && shadowOf(webViews.get(1)).wasDestroyCalled());
  }

  @Test
  public void aClosedStackedWebViewAndThoseOfAnEndedActivityAreDestroyed() {
    post("{\"type\":\"openWebView\",\"data\":{\"url\":\"http://127.0.0.1/offerwall/detail.html\"}}");
    WebView stacked = top();
    post("{\"type\":\"close\",\"data\":{}}");
    // Closing a stacked page destroys that WebView immediately.
    assertTrue(shadowOf(stacked).wasDestroyCalled());
    WebView main = top();
    // Ending the activity must destroy the remaining main WebView, even though the view was never
    // removed.
    activityController.pause().stop().destroy();
    idle();
    assertTrue(shadowOf(main).wasDestroyCalled());
  }
}
