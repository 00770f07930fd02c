/*
 * Checks the Global offerwall's data layer against a VellezoGlobalStandIn server that serves the
 * shared stubs/data/vellezo-global directory. Each test points the SDK at that server with
 * useGlobalStandIn, then initializes it and sets the user through NativeVellezoGlobal calls made
 * by ReactHost, and only after that asks repositories from the service locator for data.
 * Repository calls are suspending and run in runBlocking; the one test that drives a
 * DetailActivity pumps the main looper with waitFor instead. Assertions check both the entities
 * returned and the requests the server recorded: path, query, body and headers.
 */
package co.vellezo.g.offerwall

import co.vellezo.g.offerwall.core.data.repo.ParticipateRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdsRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import co.vellezo.g.offerwall.core.net.VellezoGlobalNetworkException
import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.PubAdStatus
import co.vellezo.g.offerwall.model.enum_.AOGSortType
import co.vellezo.offerwall.core.SortType
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import co.vellezo.offerwall.core.VellezoGlobalCore
import android.os.Looper
import android.view.View
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.offerwall.base.AOGNavigator
import co.vellezo.offerwall.base.ui.AOGNavigatorImpl
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.model.VellezoGlobalServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import world.mnetplus.host.ReactHost
import world.mnetplus.host.VellezoGlobalStandIn
import java.nio.file.Path
import java.util.Date

/** The Global offerwall's data, from its repositories against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VellezoGlobalDataTest {
    /**
     * A new server per test; its requests(prefix) lists what it received, in order, and the
     * assertions read it.
     */
    private lateinit var server: VellezoGlobalStandIn
    private lateinit var host: ReactHost

    /**
     * The type parameter alone picks what the service locator returns, so repo<PubAdsRepository>()
     * yields that repository; it only works after initialize in setUp.
     */
    private inline fun <reified T : Any> repo(): T = AOServiceLocatorContext.serviceLocator.get()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port. These tests read the shared data directory, not
        // a copy, so none of them may change it.
        server = VellezoGlobalStandIn(0, Path.of("stubs/data/vellezo-global"))
        // Runs before initialize, so the SDK starts with the server property set and none of an
        // earlier test's preferences or application.
        useGlobalStandIn(server)
        host = ReactHost()
        host.call("NativeVellezoGlobal.initialize(\"pub-1\", \"production\")")
        host.call("NativeVellezoGlobal.setUserId(\"user-1\")")
        // showOfferwall sets the locale; these tests ask the repositories directly
        VellezoGlobalCore.locale = "en"
    }

    @After
    fun tearDown() {
        // Stops the server and drops the property, so the next test starts from setUp alone.
        server.stop()
        System.clearProperty("vellezo.global.server")
    }

    /**
     * Keeps list order and duplicates, so the assertions below check order as well as membership.
     */
    private fun List<AOGPubAd>.ids() = map { it.campaignId }

    /** Lets the main looper run until [done], while the repositories work on their IO threads. */
    private fun waitFor(done: () -> Boolean) {
        // A 10-second deadline; each pass runs the main looper's pending work and sleeps 20 ms so
        // the IO threads can progress, and the assertion fails the test once the deadline passes.
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun initializeStartsTheSdkForTheUser() {
        assertEquals("pub-1", VellezoGlobalCore.pubId)
        assertEquals("user-1", VellezoGlobalCore.uid)
        assertEquals(VellezoGlobalServer.PRODUCTION, VellezoGlobalCore.server)
        assertTrue(repo<AOGNavigator>() is AOGNavigatorImpl)
        host.call("NativeVellezoGlobal.clearUserId()")
        assertNull(VellezoGlobalCore.uid)
        host.call("NativeVellezoGlobal.initialize(\"pub-2\", \"development\")")
        assertEquals("pub-2", VellezoGlobalCore.pubId)
        assertEquals(VellezoGlobalServer.DEVELOPMENT, VellezoGlobalCore.server)
    }

    @Test
    fun participateOpensTheLandingUrlWithItsMacrosFilled() {
        // Campaign 1001, ad 10011, fetched first so the detail intent carries a loaded ad and the
        // "ad_list" origin.
        val ad = runBlocking { repo<PubAdDetailRepository>().getPubAdDetail(1001, 10011, "ad_list").getOrThrow() }
        val intent = repo<AOGNavigator>().getDetailIntent(ad, "ad_list", false)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        // The CTA is clicked only after the view model holds the loaded ad.
        waitFor { activity.vm.loadedPubAdState.value != null }
        activity.findViewById<View>(R.id.detail_cta)!!.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val landing = shadowOf(activity).nextStartedActivity.dataString!!
        // The referrer is URL-encoded: %3D is '=' and %26 is '&', so it reads n_uid=n-… up to
        // &pub=pub-1; no '{' left means no macro stayed unfilled.
        assertTrue(landing, landing.startsWith("market://details?id=com.example.puzzle&referrer=n_uid%3Dn-"))
        assertTrue(landing, landing.endsWith("%26pub%3Dpub-1") && !landing.contains("{"))
        // single() also proves that exactly one participate was posted, naming set 501.
        assertTrue(server.requests("api/pub_ads/1001/participate").single().body.contains("\"campaign_set_id\":501"))
    }

    @Test
    fun tabsCarryTheirSectionsAndAds() = runBlocking {
        val tabs = repo<TabInfoRepository>().getTabsInfo().getOrThrow()
        // Two tabs; the first tab's rows mix AOGSection headers and AOGPubAd rows.
        assertEquals(listOf("All", "Recent"), tabs.map { it.tab.name })
        val rows = tabs[0].pubAds
        assertEquals(listOf("Featured", "Offers"), rows.filterIsInstance<AOGSection>().map { it.name })
        // 1001 appears twice, once in Featured and once in Offers, so Featured holds 1001 and 1007
        // and Offers the other four.
        assertEquals(listOf(1001L, 1007L, 1002L, 1001L, 1003L, 1004L), rows.filterIsInstance<AOGPubAd>().ids())
    }

    @Test
    fun detailHasTheUsersProgress() = runBlocking {
        val ad = repo<PubAdDetailRepository>().getPubAdDetail(1002, null, "ad_list").getOrThrow()
        assertEquals(PubAdStatus.IN_PROGRESS, ad.status)
        assertEquals(1, ad.completedEventCount)
        assertNotNull(ad.participateInfo)
        assertTrue(server.requests("api/pub_ads/1002").single().query.contains("from=ad_list"))
    }

    @Test
    fun impressionsAreFlushedOnceEach() = runBlocking {
        val tracking = repo<TrackingRepository>()
        // addImpressionItem is true for a new (campaign, ad, tab) triple and false for a repeat,
        // so 1001/10011/all is queued once.
        assertTrue(tracking.addImpressionItem(1001, 10011, "all"))
        assertTrue(tracking.addImpressionItem(1002, 10021, "all"))
        assertTrue(!tracking.addImpressionItem(1001, 10011, "all"))
        tracking.requestImpressionTracking()
        tracking.requestImpressionTracking()
        // The prefix matches any tracking path; single() proves the second flush posted nothing,
        // so a flush empties the queue.
        val post = server.requests("api/tracking/").single()
        assertEquals("api/tracking/impression", post.path)
        assertTrue(post.body, post.body.contains("\"impression_items\":[{\"campaign_id\":1001,\"ad_id\":10011,\"tab\":\"all\"}"))
    }

    @Test
    fun adsAreFilteredAndGivenTheirStatus() = runBlocking {
        // Without the tester flag, 1005, 1006 and 1008 are left out and five ads remain.
        val ads = repo<PubAdsRepository>().getPubAds(false).getOrThrow()
        // 1005 is for testers, 1006 needs a newer OS, 1008's set has expired
        assertEquals(setOf(1001L, 1002L, 1003L, 1004L, 1007L), ads.ids().toSet())
        val status = ads.associate { it.campaignId to it.status }
        assertEquals(PubAdStatus.NORMAL, status[1001])
        assertEquals(PubAdStatus.IN_PROGRESS, status[1002])
        assertEquals(PubAdStatus.COMPLETED, status[1003])
        assertEquals(PubAdStatus.EXPIRED, status[1004])
        // Setting isTester makes 1005 appear in the next fetch.
        VellezoGlobalCore.isTester = true
        assertTrue(1005L in repo<PubAdsRepository>().getPubAds(true).getOrThrow().ids())
    }

    @Test
    fun sectionsSortByPriorityAndByParticipation() = runBlocking {
        // RECOMMEND: in progress, then new, then completed, then expired
        val offers = repo<TabInfoRepository>().getTabsInfo().getOrThrow()[0].pubAds.filterIsInstance<AOGPubAd>().drop(2)
        // Offers, read from the first tab after its two Featured ads (1001, 1007): 1002 in
        // progress, 1001 new, 1003 completed, 1004 expired.
        assertEquals(listOf(1002L, 1001L, 1003L, 1004L), offers.ids())
        // RECENT_PARTICIPATED: the latest participation first
        val inProgress = repo<TabInfoRepository>().getStatusTabsInfo().getOrThrow()[0].pubAds.filterIsInstance<AOGPubAd>()
        // The status tab lists only participated ads, 1007 ahead of 1002 by participation time.
        assertEquals(listOf(1007L, 1002L), inProgress.ids())
        // an ad not yet participated in counts as now, ahead of past participations, however many
        val undated = offers[1]
        // offers[1] is 1001 with no participation; the copy gets one at Date(0).
        val dated = undated.copy(participateInfo = AOGParticipateInfo(undated.campaignId, Date(0), null))
        // 64 items, 32 of each, put through the comparator of both AOGSortType and SortType; both
        // must move every undated ad ahead of every dated one.
        val sorted = (List(32) { dated } + List(32) { undated }).sortedWith(AOGSortType.RECENT_PARTICIPATED.comparator)
        assertEquals(List(32) { undated } + List(32) { dated }, sorted)
        val tabSorted = (List(32) { dated } + List(32) { undated }).sortedWith(SortType.RECENT_PARTICIPATED.comparator)
        assertEquals(List(32) { undated } + List(32) { dated }, tabSorted)
    }

    @Test
    fun requestsCarryTheSessionHeaders() = runBlocking {
        // createSession and openRequestSession("all") come before the first request, and
        // clearSession before the second, so the two requests see different session headers.
        VellezoGlobalCore.createSession()
        VellezoGlobalCore.openRequestSession("all")
        repo<PubAdDetailRepository>().getPubAdDetail(1001, null, "ad_list").getOrThrow()
        VellezoGlobalCore.clearSession()
        repo<PubAdDetailRepository>().getPubAdDetail(1002, null, "ad_list").getOrThrow()
        // The prefix matches both the 1001 and 1002 detail requests, which destructure in the
        // order sent.
        val (opened, cleared) = server.requests("api/pub_ads/100")
        assertEquals("all", opened.headers["X-TAB-SLUG"])
        assertNotNull(opened.headers["X-ACTION-ID"])
        // The request id stays across clearSession, the action id does not, and pub id and locale
        // are sent either way.
        assertEquals(opened.headers["X-REQUEST-ID"], cleared.headers["X-REQUEST-ID"])
        assertNull(cleared.headers["X-ACTION-ID"])
        assertEquals("pub-1", cleared.headers["X-PUB-ID"])
        assertEquals("en", cleared.headers["X-LOCALE"])
    }

    @Test
    fun cachesLastUntilTheyExpire() = runBlocking {
        val config = repo<PubAppConfigRepository>()
        // The second call is answered from the cache, so one request; setExpireAt(Date(0)) puts
        // expiry in the past and the third call fetches again.
        config.getPubAppConfig().getOrThrow()
        config.getPubAppConfig().getOrThrow()
        assertEquals(1, server.requests("api/pub_app/configs").size)
        config.setExpireAt(Date(0))
        config.getPubAppConfig().getOrThrow()
        assertEquals(2, server.requests("api/pub_app/configs").size)
        // the ad list lasts until the server's x-expire-at, unless the cache is cleared
        repo<PubAdsRepository>().getPubAds(false).getOrThrow()
        repo<PubAdsRepository>().getPubAds(false).getOrThrow()
        // Counted by exact path, since the prefix also matches detail and participate paths.
        assertEquals(1, server.requests("api/pub_ads").count { it.path == "api/pub_ads" })
        // Clearing the local cache makes the next getPubAds fetch again, for a count of two.
        VellezoGlobalCore.clearLocalCache()
        repo<PubAdsRepository>().getPubAds(false).getOrThrow()
        assertEquals(2, server.requests("api/pub_ads").count { it.path == "api/pub_ads" })
    }

    @Test
    fun anErrorAnswerCarriesTheServersMessage() = runBlocking {
        // 1003 is a completed ad; the call fails with a VellezoGlobalNetworkException whose
        // message is the server's text.
        val result = repo<ParticipateRepository>().requestParticipate(1003, 503, 10031)
        val error = result.exceptionOrNull()
        assertTrue(error.toString(), error is VellezoGlobalNetworkException)
        assertEquals("You have already completed this offer.", error!!.message)
    }
}
