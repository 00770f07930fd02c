/*
 * Tests VellezoOfwWebActivity with a fixed URL and title. open() builds the activity through
 * getIntent and keeps its WebView and shadow for the tests. The first test calls the "SharedWeb"
 * bridge's methods and checks titles, dialogs, evaluated scripts and started intents. The second
 * calls the WebViewClient directly, covering link routing, the loading indicator, the error view
 * and retry.
 */
package co.vellezo.offerwall.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import co.vellezo.offerwall.R;
import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.ui.DefaultNetworkErrorView;
import co.vellezo.offerwall.ui.indicator.VellezoOfwIndicatorView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VellezoOfwWebActivityTest {
  /**
   * Links on this host load in place; any other host opens outside.
   */
  private static final String URL = "https://offerwall.test/guide";

  private VellezoOfwWebActivity activity;
  private WebView web;
  private ShadowWebView shadowWeb;

  /**
   * Every test calls this first, since the fields are set only here.
   */
  private void open() {
    Intent intent = VellezoOfwWebActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), URL, "이용 안내");
    activity = Robolectric.buildActivity(VellezoOfwWebActivity.class, intent).setup().get();
    web = activity.findViewById(R.id.web);
    shadowWeb = shadowOf(web);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String title() {
    return ((TextView) activity.findViewById(R.id.lbl_title)).getText().toString();
  }

  @Test
  public void loadsItsUrlAndTheBridgeAnswers() {
    open();
    assertEquals(URL, shadowWeb.getLastLoadedUrl());
    assertEquals("이용 안내", title());
    assertTrue(web.getSettings().getJavaScriptEnabled());
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    SharedWebViewJsInterface bridge = (SharedWebViewJsInterface) shadowWeb.getJavascriptInterface("SharedWeb");

    assertEquals("3.8.4", bridge.getSdkVersion());
    // The callback form answers asynchronously: after the looper idles, the page gets
    // "h1.callback(true, \"3.8.4\")".
    bridge.getSdkVersion("h1");
    idle();
    assertEquals("h1.callback(true, \"3.8.4\")", shadowWeb.getLastEvaluatedJavascript());

    bridge.setTitle("새 제목");
    assertEquals("새 제목", title());

    // OK on this alert runs its script "done()" in the page and dismisses the dialog.
    bridge.showAlert("참여 완료", "done()");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("참여 완료", ((TextView) dialog.findViewById(R.id.lbl_message)).getText().toString());
    dialog.findViewById(R.id.btn_submit).performClick();
    idle();
    assertEquals("done()", shadowWeb.getLastEvaluatedJavascript());
    assertFalse(dialog.isShowing());

    // The flag is on for a single call and turned off at once, so later dialogs use the SDK's own
    // layout.
    VellezoInternal.Companion.setUseSystemDialogInSharedWebview(true);
    bridge.showAlert("시스템 알림");
    VellezoInternal.Companion.setUseSystemDialogInSharedWebview(false);
    assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

    // open returns true and starts another web activity with the decoded url.
    assertTrue(bridge.open("vellezo://web/open?url=https%3A%2F%2Fofferwall.test%2Fterms&title=T"));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(VellezoOfwWebActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("https://offerwall.test/terms", started.getStringExtra("url"));

    bridge.openExternal("tel:0212345678");
    assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

    // close returns true and finishes the activity.
    assertTrue(bridge.close());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linksLoadInPlaceOrGoOutAndANetworkErrorCanBeRetried() {
    open();
    WebViewClient client = shadowWeb.getWebViewClient();
    // A same-host link is taken over but loaded in this same WebView, so it becomes the last
    // loaded url.
    assertTrue(client.shouldOverrideUrlLoading(web, "https://offerwall.test/next"));
    assertEquals("https://offerwall.test/next", shadowWeb.getLastLoadedUrl());
    // Another site opens outside, away from the bridge.
    assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.test/page"));
    // The outside link leaves the last loaded url unchanged.
    assertEquals("https://offerwall.test/next", shadowWeb.getLastLoadedUrl());
    Intent outside = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, outside.getAction());
    assertEquals("https://elsewhere.test/page", outside.getDataString());
    // A mailto link starts a SENDTO intent.
    client.shouldOverrideUrlLoading(web, "mailto:help@offerwall.test");
    assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

    client.onPageStarted(web, URL, null);
    idle();
    // The indicator is found among the content view's direct children.
    View indicator = find(activity.findViewById(android.R.id.content), VellezoOfwIndicatorView.class);
    assertEquals(View.VISIBLE, indicator.getVisibility());
    // This error form takes a numeric code and no request object.
    client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
    idle();
    // The error hides the indicator and shows the network error view in the content frame.
    assertEquals(View.GONE, indicator.getVisibility());
    ViewGroup frame = activity.findViewById(R.id.contentFrame);
    View error = find(frame, DefaultNetworkErrorView.class);
    assertTrue(error.isShown());

    error.findViewById(R.id.btn_retry).performClick();
    // Retry loads the page's own URL again, not the last loaded "next" link.
    assertEquals(URL, shadowWeb.getLastLoadedUrl());
    client.onPageStarted(web, URL, null);
    client.onPageFinished(web, URL);
    idle();
    assertFalse(error.isShown());
  }

  /**
   * Looks only at direct children, not deeper, and fails if no child has the type.
   */
  private static View find(ViewGroup group, Class<?> type) {
    for (int i = 0; i < group.getChildCount(); i++) {
      if (type.isInstance(group.getChildAt(i))) return group.getChildAt(i);
    }
    throw new AssertionError("no " + type.getSimpleName());
  }
}
