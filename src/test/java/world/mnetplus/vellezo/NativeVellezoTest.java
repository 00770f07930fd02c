/*
 * Calls the offerwall module under its two registered names through ReactHost, then checks the
 * state the offerwall SDK holds, read back through VellezoInternal.Companion and Vellezo.INSTANCE.
 * Before each test, a VellezoClassicServer on a free port, serving the files under
 * stubs/data/vellezo-classic, is named in the vellezo.server.url property; after each test the
 * server stops and the property is cleared.
 */
package world.mnetplus.vellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.vellezo.offerwall.Gender;
import co.vellezo.offerwall.Server;
import co.vellezo.offerwall.Vellezo;
import co.vellezo.offerwall.VellezoInternal;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import world.mnetplus.host.ReactHost;
import world.mnetplus.host.VellezoClassicServer;

@RunWith(RobolectricTestRunner.class)
public class NativeVellezoTest {
  private static final VellezoInternal.Companion SDK = VellezoInternal.Companion;
  private final VellezoClassicServer server = new VellezoClassicServer(Paths.get("stubs/data/vellezo-classic"));

  @Before
  public void setUp() throws Exception {
    System.setProperty("vellezo.server.url", "http://localhost:" + server.start(0) + "/");
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("vellezo.server.url");
  }

  @Test
  public void callsFromJavaScriptReachTheSdkAndShowTheOfferwall() throws Exception {
    ReactHost host = new ReactHost();
    host.call("NativeVellezo.initialize(\"pub-1\", \"development\")");
    host.call("NativeVellezo.setUserId(\"user-9\")");
    host.call("NativeVellezo.setGender(\"female\")");
    // The fraction is dropped, not rounded: 1990.7 is expected back as 1990.
    host.call("NativeVellezo.setBirthYear(1990.7)");
    assertEquals("pub-1", SDK.getShared().getPubId());
    assertEquals(Server.Development, SDK.getServer());
    assertTrue(Vellezo.INSTANCE.getDebugEnable());
    assertEquals("user-9", SDK.getUid());
    assertEquals(Gender.FEMALE, SDK.getGender());
    assertEquals(Integer.valueOf(1990), SDK.getBirthYear());

    host.call("NativeVellezo.showOfferwall()");
    // observe() lets background work settle, starts the activities the call launched and lists
    // what they show.
    String seen = host.observe().toString();
    assertTrue(seen, seen.contains("OfwListPagerActivity shows: [엠플포인트 적립"));
    assertTrue(SDK.getConfig().getPrepareViewHidden());

    // A gender name that is not taken leaves the earlier FEMALE in place.
    host.call("NativeVellezo.setGender(\"other\")");
    assertEquals(Gender.FEMALE, SDK.getGender());
    host.call("NativeVellezo.clearUserId()");
    assertNull(SDK.getUid());
  }

  @Test
  public void theTwinModuleChoosesProductionOnlyByName() throws Exception {
    ReactHost host = new ReactHost();
    // Cleared first, so the false read after the production call shows that the call left debug
    // off, whatever an earlier call set.
    Vellezo.INSTANCE.setDebugEnabled(false);
    host.call("NativeVellezoModule.initialize(\"pub-2\", \"production\")");
    assertEquals(Server.Production, SDK.getServer());
    assertFalse(Vellezo.INSTANCE.getDebugEnable());
    // A near name is not enough: prod gives Development and turns debug on again.
    host.call("NativeVellezoModule.initialize(\"pub-2\", \"prod\")");
    assertEquals(Server.Development, SDK.getServer());
    assertTrue(Vellezo.INSTANCE.getDebugEnable());

    host.call("NativeVellezoModule.setGender(\"male\")");
    host.call("NativeVellezoModule.setUserId(\"user-3\")");
    assertEquals(Gender.MALE, SDK.getGender());
    assertEquals("user-3", SDK.getUid());
  }
}
