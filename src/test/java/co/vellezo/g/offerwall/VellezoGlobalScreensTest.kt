/*
 * Checks the Global offerwall's list screens, opened through NativeVellezoGlobal.showOfferwall on
 * a tall 400 by 2400 dp screen against a VellezoGlobalStandIn server. Each test serves its own
 * temporary copy of the data, which it may change and which tearDown deletes. The tests find
 * labels and rows by walking the view tree without scrolling, and they wait by advancing the main
 * looper 50 ms at a time for up to 10 seconds. They check the tabs and rows shown, the impressions
 * sent when the list stops, the section switch, opening a detail, and the error view with its
 * retry.
 */
package co.vellezo.g.offerwall

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.platform.app.InstrumentationRegistry
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTab
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.core.VellezoGlobalCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import world.mnetplus.host.ReactHost
import world.mnetplus.host.VellezoGlobalStandIn
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

/** The Global offerwall's list screens, opened from NativeVellezoGlobal.showOfferwall against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class VellezoGlobalScreensTest {
    private lateinit var server: VellezoGlobalStandIn
    private lateinit var host: ReactHost
    private lateinit var data: Path

    @Before
    fun setUp() {
        data = copyOfGlobalData()
        server = VellezoGlobalStandIn(0, data)
        useGlobalStandIn(server)
        host = ReactHost()
        host.call("NativeVellezoGlobal.initialize(\"pub-1\", \"production\")")
        host.call("NativeVellezoGlobal.setUserId(\"user-1\")")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("vellezo.global.server")
        // Deletes this test's data copy.
        data.toFile().deleteRecursively()
    }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            // idleFor also moves the looper's clock ahead, so delayed posts run, not only pending
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun showOfferwall(): ListPagerActivity {
        host.call("NativeVellezoGlobal.showOfferwall()")
        val seen = host.observe().joinToString("\n")
        // The observed log must show AOGShowActivity started and ListPagerActivity showing.
        assertTrue(seen, seen.contains("AOGShowActivity") && seen.contains("ListPagerActivity shows"))
        return host.context.currentActivity as ListPagerActivity
    }

    private fun texts(activity: ListPagerActivity) = ReactHost.texts(activity.window.decorView)

    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean): T? {
        // Returns [view] if it is a [type] passing [test], else the first match among its
        // children, depth first.
        if (type.isInstance(view) && test(type.cast(view)!!)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
        return null
    }

    /** The row of the first tab's list that shows [text]. */
    private fun row(activity: ListPagerActivity, text: String): View {
        // Only a shown TextView with exactly [text]; the !! fails the test when none is on screen.
        val label = find(activity.window.decorView, TextView::class.java) { it.isShown && it.text.toString() == text }!!
        var view: View = label
        // Climbs until the parent is the list's RecyclerView, giving the row itself.
        while ((view.parent as View).id != R.id.recycler) view = view.parent as View
        return view
    }

    @Test
    fun theListShowsTheTabsAndTheFirstTabsAds() {
        val activity = showOfferwall()
        waitFor { "Puzzle Land" in texts(activity) }
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Mnet Plus Rewards", "All", "Recent", "Featured", "Offers", "Video Stream trial", "Shop Mart sign-up")))
        // Old offer is in the data but is not listed.
        assertFalse(texts.toString(), "Old offer" in texts)
        // the rows seen are sent as impressions when the list stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Stopping the activity sends the impressions of the rows seen, after a second of looper
        // time has run.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity)
        waitFor { server.requests("api/tracking/impression").isNotEmpty() }
        val body = server.requests("api/tracking/impression").single().body
        assertTrue(body, body.contains("{\"campaign_id\":1001,\"ad_id\":10011,\"tab\":\"all\"}"))
    }

    @Test
    fun aLaterTabRefreshWithMoreTabsNamesThemAll() {
        val activity = showOfferwall()
        // Replacing the tabs with three must name all three tab views, Games included.
        activity.setTabsInfo(listOf("All", "Recent", "Games").map { AOGTabInfo(AOGTab(it.lowercase(), it), emptyList()) }, null)
        assertEquals(listOf("All", "Recent", "Games"), (0 until 3).map { activity.binding.tab.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun theSectionSwitchHidesAndShowsFinishedAds() {
        val activity = showOfferwall()
        waitFor { "News Daily" in texts(activity) }
        // Looked up anew on each use rather than held between clicks.
        val switch = { find(row(activity, "Offers"), SwitchCompat::class.java) { true }!! }
        switch().performClick()
        // With the switch off, News Daily leaves the list and Shop Mart sign-up stays; a second
        // click brings News Daily back.
        waitFor { "News Daily" !in texts(activity) }
        assertTrue("Shop Mart sign-up" in texts(activity))
        switch().performClick()
        waitFor { "News Daily" in texts(activity) }
    }

    @Test
    fun anAdOpensItsDetail() {
        val activity = showOfferwall()
        waitFor { "Shop Mart sign-up" in texts(activity) }
        row(activity, "Shop Mart sign-up").performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // Opening from the list sends from=ad_list and sets the session's tab slug to the first
        // tab, all.
        assertEquals("ad_list", detail.getStringExtra("from"))
        assertEquals("all", VellezoGlobalCore.sessionTabSlug)
    }

    @Test
    fun anErrorAnswerShowsTheErrorViewAndRetryReloads() {
        // While maintenance.json exists the server answers 503, so the list shows its error view;
        // Retry after deleting the file must hide it and show the ads.
        Files.writeString(data.resolve("maintenance.json"), "{\"code\": 503, \"message\": \"Down for maintenance\"}")
        val activity = showOfferwall()
        val errorView = activity.findViewById<View>(R.id.list_network_error_view)!!
        waitFor { errorView.visibility == View.VISIBLE }
        Files.delete(data.resolve("maintenance.json"))
        activity.findViewById<View>(R.id.network_error_retry)!!.performClick()
        waitFor { errorView.visibility == View.GONE && "Puzzle Land" in texts(activity) }
    }
}
