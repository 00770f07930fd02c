/*
 * Walks the classic offerwall screens under Robolectric with a local VellezoClassicServer and a
 * ReactHost issuing NativeVellezo calls. showOfferwall only records an activity start; the test
 * builds that intent into OfwListPagerActivity itself. Detail screens are built from
 * OfwDetailActivity.getIntent with an ad id and awaited until their title fills. Views are read by
 * id, and dialogs through the latest dialog Robolectric tracked. Expected texts are the server's
 * data.
 */
package co.vellezo.offerwall.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import co.vellezo.offerwall.ButtonType;
import co.vellezo.offerwall.R;
import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity;
import co.vellezo.offerwall.ui.base.detail.OfwDetailActivity;
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerActivity;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import world.mnetplus.host.ReactHost;
import world.mnetplus.host.VellezoClassicServer;

@RunWith(RobolectricTestRunner.class)
public class OfwScreensTest {
  private final VellezoClassicServer server = new VellezoClassicServer(Paths.get("stubs/data/vellezo-classic"));
  private ReactHost host;

  @Before
  public void setUp() throws Exception {
    System.setProperty("vellezo.server.url", "http://localhost:" + server.start(0) + "/");
    host = new ReactHost();
    host.call("NativeVellezo.initialize(\"pub-1\", \"production\")");
    host.call("NativeVellezo.setUserId(\"user-9\")");
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("vellezo.server.url");
  }

  /**
   * Unlike the install receiver test's version, this one fails after 100 rounds, about five
   * seconds.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * setup() takes the activity through create, start, post-create, resume and visible.
   */
  private static <T extends Activity> T start(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * A non-empty title means the ad's data has loaded.
   */
  private OfwDetailActivity detail(int adId) throws InterruptedException {
    OfwDetailActivity detail = start(OfwDetailActivity.class, OfwDetailActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), adId));
    waitFor(() -> !text(detail, R.id.txt_title).isEmpty());
    return detail;
  }

  /**
   * Expects the latest dialog to use the SDK's layout with lbl_message.
   */
  private static String dialogText() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return ((TextView) dialog.findViewById(R.id.lbl_message)).getText().toString();
  }

  @Test
  public void theListShowsTheServersTabsAndAdsAndAnAdOpensItsDetail() throws Exception {
    host.call("NativeVellezo.showOfferwall()");
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    OfwListPagerActivity list = start(OfwListPagerActivity.class, intent);
    RecyclerView ads = list.findViewById(R.id.list);
    waitFor(() -> ads.getAdapter() != null);
    assertEquals("엠플포인트 적립", text(list, R.id.lbl_title));
    // The tab bar's first child holds one view per tab; three tabs, the second being the install
    // type.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_bar)).getChildAt(0);
    assertEquals(3, tabs.getChildCount());
    assertEquals("설치형", ((TextView) tabs.getChildAt(1)).getText().toString());
    // Four ads in the first tab, and two after the second tab is selected.
    assertEquals(4, ads.getAdapter().getItemCount());

    tabs.getChildAt(1).performClick();
    // Without a measure and layout pass the RecyclerView creates no child views, and getChildAt(0)
    // would be null.
    ads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    ads.layout(0, 0, 1080, 1920);
    assertEquals(2, ads.getAdapter().getItemCount());
    View first = ads.getChildAt(0);
    assertEquals("300 포인트", ((TextView) first.findViewById(R.id.txt_reward)).getText().toString());
    first.performClick();

    // The ad's click records a detail start on the list, which the test builds itself.
    OfwDetailActivity detail = start(OfwDetailActivity.class, shadowOf(list).getNextStartedActivity());
    waitFor(() -> !text(detail, R.id.txt_title).isEmpty());
    assertEquals("과일 매치 설치하기", text(detail, R.id.txt_title));
    assertEquals("참여하기", text(detail, R.id.btn_call_to_action));
    // The event head shows for this open ad; the completed ad 103 hides it.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.event_head).getVisibility());

    detail.findViewById(R.id.btn_call_to_action).performClick();
    // With no Play Store package installed, the button shows a dialog instead of opening the
    // store.
    assertTrue(dialogText().startsWith("최신버전의 google play"));
    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    // Once com.android.vending is installed, the same click starts the store page.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    detail.findViewById(R.id.btn_call_to_action).performClick();
    waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
    assertEquals("market://details?id=com.example.fruitmatch", shadowOf(detail).getNextStartedActivity().getDataString());
    // The click also stores the package in "vellezo_install_packages", the entry the install
    // receiver later posts.
    assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("vellezo_install_packages", 0).contains("com.example.fruitmatch"));
  }

  @Test
  public void anAdAlreadyDoneOrOutOfStockShowsItsMessage() throws Exception {
    host.call("NativeVellezo.showOfferwall()");
    OfwListPagerActivity list = start(OfwListPagerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    waitFor(() -> ((RecyclerView) list.findViewById(R.id.list)).getAdapter() != null);
    // The help button type is set before the detail opens, so the button shows text.
    VellezoInternal.Companion.getConfig().setNavigationHelpButtonType(ButtonType.Text);
    OfwDetailActivity done = detail(103);
    assertEquals("이용문의", text(done, R.id.btn_help));
    done.findViewById(R.id.btn_help).performClick();
    // Help opens the SDK's web activity.
    assertEquals(VellezoOfwWebActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    assertEquals("참여 완료", text(done, R.id.btn_call_to_action));
    assertEquals(View.GONE, done.findViewById(R.id.event_head).getVisibility());
    done.findViewById(R.id.btn_call_to_action).performClick();
    // A completed ad's button shows its done label and, on click, a dialog saying it was already
    // joined.
    assertEquals("이미 참여한 이벤트입니다.", dialogText());

    OfwDetailActivity capped = detail(104);
    TextView button = capped.findViewById(R.id.btn_call_to_action);
    // The ad that is out of stock draws its button in the disabled text color, yet a click still
    // shows a message.
    assertEquals(capped.getColor(R.color.colorVellezoButtonDisableText), button.getCurrentTextColor());
    button.performClick();
    assertTrue(dialogText(), dialogText().contains("포인트 준비가 완료되면"));
  }
}
