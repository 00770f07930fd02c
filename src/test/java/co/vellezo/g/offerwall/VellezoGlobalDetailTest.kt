/*
 * Checks an ad's detail screen reached as a user reaches it: NativeVellezoGlobal calls initialize,
 * set the user and show the offerwall, then the test scrolls the list to the row with a given
 * title and taps it. Each test serves its own temporary copy of the data, so markSets can rewrite
 * completes.json between requests and the server answers with it. Waits run the main looper in 20
 * ms steps for up to 10 seconds, and shownDialog tells the message dialog apart from the loading
 * dialog. One test stops the server and starts a new one on the same port.
 */
package co.vellezo.g.offerwall

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.offerwall.base.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import world.mnetplus.host.ReactHost
import world.mnetplus.host.VellezoGlobalStandIn
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

/** An ad's detail, opened from the offerwall list that the app's JavaScript shows, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VellezoGlobalDetailTest {
    /**
     * A per-test copy from copyOfGlobalData.
     */
    private lateinit var data: Path
    private lateinit var server: VellezoGlobalStandIn
    private lateinit var host: ReactHost

    @Before
    fun setUp() {
        data = copyOfGlobalData()
        server = VellezoGlobalStandIn(0, data)
        useGlobalStandIn(server)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("vellezo.global.server")
    }

    /**
     * Rewrites completes.json with [key] mapped to [sets] and a fixed "1002": [2201];
     * markSets("-1", 501) writes {"-1": [501], "1002": [2201]}.
     */
    private fun markSets(key: String, vararg sets: Int) =
        Files.writeString(data.resolve("completes.json"), """{"$key": [${sets.joinToString()}], "1002": [2201]}""")

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // the message is made only on failure: observe() takes the started intents that a condition may wait for
            if (System.currentTimeMillis() >= end) fail("waited for $what: " + host.observe() + texts(host.context.currentActivity!!.window.decorView))
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(view: View) = ReactHost.texts(view)

    /** The texts of the dialog on screen, if one is. */
    private fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.let { texts(it.window!!.decorView) }

    private fun messageDialog() = shownDialog()?.let { texts(it.window!!.decorView) }

    private fun click(view: View) {
        // the SDK's clicks drop a second tap within 600 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        // Runs the work the click posted before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first: returns the first TextView whose text equals [text] exactly, else null.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** The list row showing [title], scrolling the list down to it. */
    private fun row(screen: Activity, title: String): View {
        var found: View? = null
        waitUntil("a row $title") {
            found = find(screen.window.decorView, title)
            // Scrolls 300 px on each pass that finds nothing, until the row shows or the wait
            // times out.
            if (found == null) screen.findViewById<RecyclerView>(R.id.recycler)?.scrollBy(0, 300)
            found != null
        }
        var row = found!!
        // Climbs from the label to the RecyclerView's direct child, so the tap reaches the row,
        // not the label.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /** Opens the offerwall from JavaScript, then taps the list row titled [title]. */
    private fun openDetail(title: String, beforeTap: () -> Unit = {}): DetailActivity {
        host = ReactHost()
        host.call("""NativeVellezoGlobal.initialize("pub-1", "production")""")
        host.call("""NativeVellezoGlobal.setUserId("user-1")""")
        host.call("NativeVellezoGlobal.showOfferwall()")
        // Takes what showOfferwall produced, so the check after the tap sees only what the tap
        // started.
        host.observe()
        val row = row(host.context.currentActivity!!, title)
        // Runs once the list is loaded but before the tap; the retry test stops the server here so
        // the detail load fails.
        beforeTap()
        click(row)
        assertTrue(host.observe().any { it.startsWith("  DetailActivity shows") })
        return host.context.currentActivity as DetailActivity
    }

    private fun shown(activity: Activity, text: String) = text in texts(activity.window.decorView)

    @Test
    fun detailShowsTheAd() {
        val detail = openDetail("Video Stream trial")
        waitUntil("the detail") { shown(detail, "How to earn") }
        val texts = texts(detail.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Video Stream trial", "Rewards arrive within a day.", "Get 300 stars")))
        // a single-reward ad has no missions and no progress
        assertTrue(texts.toString(), "Missions" !in texts && "Progress" !in texts)
        assertTrue(server.requests("api/pub_ads/1007").single().query.contains("from=ad_list"))
    }

    @Test
    fun ctaParticipatesAndStartsTheLanding() {
        val detail = openDetail("Puzzle Land")
        waitUntil("the detail") { shown(detail, "Install and open") }
        click(detail.findViewById(R.id.detail_cta))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var landing: android.content.Intent? = null
        // nextStartedActivity hands each started intent out once, so it is kept in [landing] when
        // it arrives.
        waitUntil("the landing") { app.nextStartedActivity?.let { landing = it }; landing != null }
        assertEquals("POST", server.requests("api/pub_ads/1001/participate").single().method)
        val url = landing!!.dataString!!
        assertTrue(url, url.startsWith("market://details?id=com.example.puzzle&referrer=n_uid%3Dn-") && url.endsWith("pub%3Dpub-1"))
        // The loading dialog shown during participate must close after the landing starts.
        waitUntil("the loading dialog to close") { dialog() == null }
    }

    @Test
    fun multiRewardAdListsItsEventsAndProgress() {
        val detail = openDetail("Shop Mart sign-up")
        waitUntil("the events") { shown(detail, "Sign up") }
        val texts = texts(detail.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Progress", "1", "/", "2", "Missions", "Sign up", "50", "First purchase", "500", "Start mission")))
    }

    @Test
    fun anExpiredMissionShowsItsDialog() {
        // Written before the detail opens; tapping the mission row then shows the expired dialog
        // and posts no participate.
        markSets("-1", 501)
        val detail = openDetail("Puzzle Land")
        waitUntil("the events") { shown(detail, "Install and open") }
        click(row(detail, "Install and open"))
        waitUntil("the dialog") { messageDialog() != null }
        assertEquals(listOf("This offer has expired.", "OK"), messageDialog())
        assertTrue(server.requests("api/pub_ads/1001/participate").isEmpty())
    }

    @Test
    fun anAdTheServerHasDoneShowsItsMessage() {
        val detail = openDetail("Puzzle Land")
        waitUntil("the detail") { shown(detail, "Install and open") }
        // Written after the detail has loaded, so only the participate sent by the CTA sees it and
        // gets the completed message.
        markSets("0", 501)
        click(detail.findViewById(R.id.detail_cta))
        waitUntil("the dialog") { messageDialog() != null }
        assertEquals(listOf("You have already completed this offer.", "OK"), messageDialog())
    }

    @Test
    fun networkErrorRetryReloads() {
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        val detail = openDetail("Puzzle Land") { server.stop() }
        waitUntil("the error view") { shown(detail, "Retry") }
        // Same port and data, so Retry reaches a working server at the address the SDK already
        // has.
        server = VellezoGlobalStandIn(port, data)
        click(find(detail.window.decorView, "Retry")!!)
        waitUntil("the detail") { shown(detail, "Install and open") }
        assertTrue(!shown(detail, "Retry"))
    }
}
