/*
 * Tests the receiver that turns a package install into a postback. A click key is stored in the
 * "vellezo_install_packages" preferences under the package name, and a package-added broadcast
 * makes the receiver post that key with the user id. If the server accepts, the entry is removed
 * and "postback_complete" is broadcast locally, which the completed counter records. The tests
 * vary the server's answer: accepted, rejected, a 404 HTML page, unreachable, and no entry at all.
 */
package co.vellezo.offerwall.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import co.vellezo.offerwall.Server;
import co.vellezo.offerwall.Vellezo;
import io.reactivex.plugins.RxJavaPlugins;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import world.mnetplus.host.VellezoClassicServer;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
  private final VellezoClassicServer server = new VellezoClassicServer(Paths.get("stubs/data/vellezo-classic"));
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Counts "postback_complete" broadcasts seen during one test.
   */
  private final AtomicInteger completed = new AtomicInteger();
  private SharedPreferences clicks;
  /**
   * Kept so that one test can point the SDK at another path on the same server.
   */
  private int port;

  @Before
  public void setUp() throws Exception {
    port = server.start(0);
    System.setProperty("vellezo.server.url", "http://localhost:" + port + "/");
    Vellezo.INSTANCE.initialize(app, "pub-1");
    Vellezo.INSTANCE.setServer(Server.Production);
    Vellezo.INSTANCE.setUid("user-9");
    clicks = app.getSharedPreferences("vellezo_install_packages", Context.MODE_PRIVATE);
    // A fresh counting receiver is registered on the local broadcast manager before each test.
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        completed.incrementAndGet();
      }
    }, new IntentFilter("postback_complete"));
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("vellezo.server.url");
    // Resets the error handler that one test installs, so it does not reach later tests.
    RxJavaPlugins.reset();
  }

  /**
   * The package name travels as the data URI "package:<name>", as in a real install broadcast.
   */
  private void install(String packageName) {
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
  }

  /** Runs the main looper until the condition holds (the postback runs on the receiver's worker). */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      Thread.sleep(50);
    }
  }

  @Test
  public void anInstallPostsItsClickKeyAndBroadcastsCompletion() throws Exception {
    // commit writes synchronously, so the entry exists before the broadcast is handled.
    clicks.edit().putString("com.example.fruitmatch", "ck-7f3a1c").commit();
    install("com.example.fruitmatch");
    waitFor(() -> completed.get() > 0);

    // The server recorded exactly one postback, carrying the stored key and the uid set in setUp.
    assertEquals(1, server.postbacks().size());
    Map<String, Object> postback = server.postbacks().get(0);
    assertEquals("ck-7f3a1c", postback.get("click_key"));
    assertEquals("user-9", postback.get("uid"));
    // The entry is removed after success, so a second install of the same package has nothing to
    // post.
    assertNull(clicks.getString("com.example.fruitmatch", null));
    assertEquals(1, completed.get());
  }

  @Test
  public void aRejectedPostbackDropsTheEntryWithoutCompletion() throws Exception {
    clicks.edit().putString("com.example.unknown", "ck-000000").commit();
    install("com.example.unknown");
    // After the entry disappears, 200 ms and an idle give any completion broadcast time to arrive
    // before the test asserts that none did.
    waitFor(() -> !clicks.contains("com.example.unknown"));
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(clicks.contains("com.example.unknown"));
    // A rejected postback is not recorded by the server.
    assertEquals(0, server.postbacks().size());
    assertEquals(0, completed.get());
  }

  @Test
  public void aRejectionWithAPlainTextBodyDropsTheEntryWithoutAnError() throws Exception {
    List<Throwable> errors = new CopyOnWriteArrayList<>();
    // Collects errors routed to RxJava's global handler; the test requires none.
    RxJavaPlugins.setErrorHandler(errors::add);
    // No service at this path: the stand-in's server answers 404 with an HTML text.
    System.setProperty("vellezo.server.url", "http://localhost:" + port + "/elsewhere/");
    // setServer runs again after the property changes, in the same order as setUp.
    Vellezo.INSTANCE.setServer(Server.Production);
    clicks.edit().putString("com.example.fruitmatch", "ck-7f3a1c").commit();
    install("com.example.fruitmatch");
    waitFor(() -> !clicks.contains("com.example.fruitmatch"));
    Thread.sleep(200);

    assertFalse(clicks.contains("com.example.fruitmatch"));
    assertEquals(List.of(), errors);
    assertEquals(0, completed.get());
  }

  @Test
  public void anUnreachableServerKeepsTheEntryForLater() throws Exception {
    // Nothing listens on port 1, so the connection fails.
    System.setProperty("vellezo.server.url", "http://localhost:1/");
    Vellezo.INSTANCE.setServer(Server.Production);
    clicks.edit().putString("com.example.stepcounter", "ck-2b9e44").commit();
    install("com.example.stepcounter");
    // After waiting, the entry must still hold its key, so a later install can post it again.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("ck-2b9e44", clicks.getString("com.example.stepcounter", null));
    assertEquals(0, completed.get());
  }

  @Test
  public void anUntrackedInstallPostsNothing() throws Exception {
    // No entry exists for this package, so nothing should be posted.
    install("com.example.untracked");
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, server.postbacks().size());
  }
}
