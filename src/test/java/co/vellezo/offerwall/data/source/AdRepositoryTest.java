/*
 * Tests AdRepository against a local VellezoClassicServer that answers from
 * stubs/data/vellezo-classic. setUp points vellezo.server.url at the server's port before
 * initialize and setServer run, then sets user "user-9", a config with the popup banner extension
 * on, and takes the repository from VellezoInternal. Each test reads an Observable's first value
 * or error through await. The tests cover caching, the popup and banner lists, and the totals of
 * rewards still open.
 */
package co.vellezo.offerwall.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import co.vellezo.offerwall.Server;
import co.vellezo.offerwall.Vellezo;
import co.vellezo.offerwall.VellezoConfig;
import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.data.Ads;
import co.vellezo.offerwall.data.BannerEntity;
import co.vellezo.offerwall.data.ListPagerEntity;
import co.vellezo.offerwall.data.PopupEntity;
import co.vellezo.offerwall.data.RewardType;
import io.reactivex.Observable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import world.mnetplus.host.VellezoClassicServer;

@RunWith(RobolectricTestRunner.class)
public class AdRepositoryTest {
  /**
   * One server object serves every test; start(0) binds it to a free port and returns that port.
   */
  private final VellezoClassicServer server = new VellezoClassicServer(Paths.get("stubs/data/vellezo-classic"));
  private AdRepository repository;

  @Before
  public void setUp() throws Exception {
    // The property is set before initialize and setServer run.
    System.setProperty("vellezo.server.url", "http://localhost:" + server.start(0) + "/");
    Vellezo.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pub-1");
    Vellezo.INSTANCE.setServer(Server.Production);
    Vellezo.INSTANCE.setUid("user-9");
    VellezoConfig config = new VellezoConfig();
    config.setEnablePopupBannerExtension(true);
    Vellezo.INSTANCE.setConfig(config);
    repository = VellezoInternal.Companion.getAdRepository();
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("vellezo.server.url");
  }

  /** The first value, or the error, once the main looper has delivered it. */
  private static <T> Object await(Observable<T> source) throws InterruptedException {
    AtomicReference<Object> result = new AtomicReference<>();
    source.subscribe(result::set, result::set);
    for (int i = 0; i < 100 && result.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertNotNull("no answer", result.get());
    return result.get();
  }

  @Test
  public void adsComeFromTheCacheUntilClearedThenFromTheServer() throws Exception {
    // The first call reads five ads from the server.
    assertEquals(5, ((Ads) await(repository.getAds("offerwall"))).getAds().size());
    server.stop();
    // With the server stopped, the same five come back, so this answer can only come from the
    // cache.
    assertEquals(5, ((Ads) await(repository.getAds("offerwall"))).getAds().size());
    repository.clearAll();
    // Once the cache is cleared, the request reaches the stopped server and fails with
    // ConnectException.
    assertEquals(java.net.ConnectException.class, await(repository.getAds("offerwall")).getClass());
    server.start(0);
  }

  @Test
  public void popupsAndBannersFollowVisibilityCampaignAndTesterRules() throws Exception {
    ListPagerEntity pager = (ListPagerEntity) await(repository.getListPagerEntity("offerwall"));
    List<Integer> popups = new ArrayList<>();
    for (PopupEntity popup : pager.getPopups()) popups.add(popup.getId());
    // The popup order is 22, 24, 21, which is not sorted by id.
    assertEquals(List.of(22, 24, 21), popups);
    assertEquals("vellezo://offerwall/pub_ads/102", pager.getPopups().get(2).getLandingUrl());

    List<BannerEntity> banners = ((co.vellezo.offerwall.data.ListEntity) await(repository.getListEntity("all"))).getBanners();
    // The "all" list carries two banners; the first links to ad 101.
    assertEquals(2, banners.size());
    assertEquals("vellezo://offerwall/pub_ads/101", banners.get(0).getLandingUrl());
    assertEquals(12, banners.get(1).getId());
  }

  @Test
  public void rewardTotalsCountOnlyAdsStillOpen() throws Exception {
    // Ads are loaded first, since the totals are computed from them.
    await(repository.getAds("offerwall"));
    AtomicReference<Map<RewardType, Integer>> totals = new AtomicReference<>();
    // The callback is a Kotlin function, so the Java lambda must return Unit.
    repository.getTotalValidRewards(map -> {
      totals.set(map);
      return kotlin.Unit.INSTANCE;
    });
    Map<String, Integer> byName = new TreeMap<>();
    // Keys are turned into their names in a TreeMap so the result can be compared with a plain
    // Map.
    totals.get().forEach((type, sum) -> byName.put(type.getName(), sum));
    // Two reward names, summing to 450 and 70 over the ads still open.
    assertEquals(Map.of("포인트", 450, "캐시", 70), byName);
  }
}
