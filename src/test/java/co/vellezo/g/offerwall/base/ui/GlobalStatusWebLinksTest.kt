/*
 * Tests the Global offerwall's status tabs, web screen, link routing and error dialog under
 * Robolectric. A local server answers from files under stubs/data/vellezo-global, and a ReactHost
 * issues NativeVellezoGlobal calls given as strings. setUp initializes the SDK and sets the user
 * before any screen opens, and tearDown stops the server and clears its system property. Tests
 * reach a screen by clicking views or by running a URI. They read the result in one of two ways:
 * as host.context.currentActivity after host.observe(), or as the next activity start that
 * Robolectric recorded. Background loads are awaited with waitUntil, which advances the paused
 * main looper in small steps.
 */
package co.vellezo.g.offerwall.base.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.util.TypedValue
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatDelegate
import co.vellezo.offerwall.base.VellezoGlobalConfig
import android.webkit.WebView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.webkit.WebSettingsCompat
import com.google.android.material.tabs.TabLayout
import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity
import co.vellezo.g.offerwall.shownDialog
import co.vellezo.g.offerwall.useGlobalStandIn
import co.vellezo.g.offerwall.base.ui.status.StatusFragment
import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity
import co.vellezo.g.offerwall.base.ui.web.DefaultWebActivity
import co.vellezo.g.offerwall.base.utils.VellezoUriParser
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGTab
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.offerwall.base.VellezoJsBridge
import co.vellezo.offerwall.base.ui.VellezoGlobal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import world.mnetplus.R
import world.mnetplus.host.ReactHost
import world.mnetplus.host.VellezoGlobalStandIn
import java.nio.file.Path
import java.time.Duration

/** The Global offerwall's status and web screens, its links and dialogs, from the app's module calls. */
@RunWith(RobolectricTestRunner::class)
class GlobalStatusWebLinksTest {
    /**
     * One test replaces this with a new server on the same port, so tearDown stops whichever
     * instance is current.
     */
    private lateinit var server: VellezoGlobalStandIn
    private lateinit var host: ReactHost

    @Before
    fun setUp() {
        // Port 0 lets the server take a free port; tests read the chosen address back through
        // server.url().
        server = VellezoGlobalStandIn(0, Path.of("stubs/data/vellezo-global"))
        useGlobalStandIn(server)
        host = ReactHost()
        // Publisher "pub-1" on production, then user "user-1"; the web bridge's getUid later
        // returns this user id.
        host.call("NativeVellezoGlobal.initialize(\"pub-1\", \"production\")")
        host.call("NativeVellezoGlobal.setUserId(\"user-1\")")
    }

    @After
    fun tearDown() {
        server.stop()
        // Clears the vellezo.global.server property so a following test starts without it.
        System.clearProperty("vellezo.global.server")
    }

    /**
     * Each of up to 250 rounds advances the main looper by 20 ms of virtual time and then sleeps
     * 20 ms of real time, so that work on other threads can deliver. It returns as soon as done()
     * holds and otherwise fails, naming what it waited for.
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Throws if the host tracks no current activity.
     */
    private fun current(): Activity = host.context.currentActivity!!

    /**
     * Each call removes and returns the next recorded start, so two reads give two different
     * intents, or null once none are left.
     */
    private fun nextStarted(): Intent = shadowOf(host.application).nextStartedActivity

    /**
     * host.observe() runs the start that showOfferwall queued, so current() is the offerwall
     * screen rather than the previous activity.
     */
    private fun openOfferwall(): Activity {
        host.call("NativeVellezoGlobal.showOfferwall()")
        host.observe()
        return current()
    }

    @Test
    fun statusButtonOpensTheTabsWithTheUsersAds() {
        openOfferwall().findViewById<View>(R.id.status).performClick()
        host.observe()
        val status = current() as StatusPagerActivity
        val pager = status.findViewById<ViewPager2>(R.id.aog_status_pager)
        // A positive item count means the tab list has arrived from the server.
        waitUntil("the status tabs") { (pager.adapter?.itemCount ?: 0) > 0 }
        // Each page is selected without animation so ViewPager2 creates its fragment.
        // FragmentStateAdapter tags that fragment "f" plus its item id, which equals the position
        // here.
        val shown = (0 until pager.adapter!!.itemCount).associate { position ->
            pager.setCurrentItem(position, false)
            var recycler: RecyclerView? = null
            waitUntil("tab $position") {
                val fragment = status.supportFragmentManager.findFragmentByTag("f$position") as StatusFragment?
                recycler = fragment?.view?.findViewById(R.id.status_recycler)
                // Requires both an adapter and at least one laid-out row, so a tab with no ads
                // would time out here.
                recycler?.adapter != null && (recycler?.childCount ?: 0) > 0
            }
            // A non-ListAdapter adapter yields an empty list rather than failing the cast.
            val ads = (recycler!!.adapter as? ListAdapter<*, *>)?.currentList.orEmpty()
            (status.supportFragmentManager.findFragmentByTag("f$position") as StatusFragment).tabSlug to
                ads.map { (it as AOGPubAd).campaignId }
        }
        // Ids keep the adapter's order, so "in_progress" must show 1007 before 1002.
        assertEquals(mapOf("in_progress" to listOf(1007L, 1002L), "completed" to listOf(1003L), "expired" to listOf(1004L)), shown)
        val footer = status.findViewById<android.widget.TextView>(R.id.aog_status_footer).text.toString()
        // The footer must contain its text with no "{" left, so every placeholder was filled in.
        assertTrue(footer, footer.contains("of completed offers") && !footer.contains("{"))

        // the last tab's first ad opens its detail in status mode
        val recycler = status.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")!!.requireView()
            .findViewById<RecyclerView>(R.id.status_recycler)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click debounce
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail screen is read from the recorded start, not from current().
        val detail = nextStarted()
        assertEquals("co.vellezo.g.offerwall.base.ui.detail.DetailActivity", detail.component!!.className)
        assertEquals("status", detail.getStringExtra("from"))
        assertTrue(detail.getBooleanExtra("isStatus", false))
    }

    @Test
    fun statusWithoutTheServerShowsTheErrorViewUntilARetryLoadsTheTabs() {
        val list = openOfferwall()
        // The port is kept so the server restarted below listens at the address the SDK already
        // uses.
        val port = Uri.parse(server.url()).port
        // Stopping before the click makes the status request fail, which shows the error view.
        server.stop()
        list.findViewById<View>(R.id.status).performClick()
        host.observe()
        val status = current() as StatusPagerActivity
        val errorView = status.findViewById<View>(R.id.status_network_error_view)
        waitUntil("the error view") { errorView.visibility == View.VISIBLE }
        // Same port and data as in setUp, so the retry reaches a working server at the old
        // address.
        server = VellezoGlobalStandIn(port, Path.of("stubs/data/vellezo-global"))
        errorView.findViewById<View>(R.id.network_error_retry).performClick()
        val pager = status.findViewById<ViewPager2>(R.id.aog_status_pager)
        // Exactly three tabs must load after the retry, matching the three slugs of the first
        // test.
        waitUntil("the status tabs") { (pager.adapter?.itemCount ?: 0) == 3 }
        assertEquals(View.GONE, errorView.visibility)
        // a later refresh with a fourth tab names it
        status.setStatusTabsInfo(listOf("In progress", "Completed", "Expired", "Paused").map { AOGTabInfo(AOGTab(it.lowercase(), it), emptyList()) })
        assertEquals("Paused", status.findViewById<TabLayout>(R.id.aog_status_tab).getTabAt(3)!!.text)
    }

    @Test
    fun webScreenLoadsTheSupportPageAndRunsSharedWebCalls() {
        val list = openOfferwall()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the footer's click debounce
        list.findViewById<View>(R.id.list_terms).performClick()
        // The terms link is only started, not observed; its url is the server address plus
        // "terms?" and a query string.
        assertTrue(nextStarted().getStringExtra("url")!!.startsWith(server.url() + "terms?"))

        list.findViewById<View>(R.id.support).performClick()
        host.observe()
        val web = current() as DefaultWebActivity
        val webView = web.findViewById<WebView>(R.id.aog_web)
        // The loaded url is passed as the message, so a failure shows what was loaded.
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(server.url() + "support?"))
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        assertTrue(!WebSettingsCompat.isAlgorithmicDarkeningAllowed(webView.settings)) // light mode

        // The page reaches the bridge under the JavaScript name "SharedWeb".
        val bridge = shadowOf(webView).getJavascriptInterface("SharedWeb") as VellezoJsBridge
        assertEquals("user-1", bridge.getUid())
        // open returns true for a vellezo offerwall URI.
        assertTrue(bridge.open("vellezo://offerwall/pub_ads?tab_slug=all", "{}"))
        val opened = host.observe()
        // host.observe() returns text lines for what happened; the first must be the
        // AOGShowActivity start, whose intent URI carries the string extra tabSlug=all.
        assertTrue(opened.toString(), opened[0].contains("AOGShowActivity;") && opened[0].contains("S.tabSlug=all"))
        assertTrue(opened.toString(), opened.any { it.contains("ListPagerActivity shows") })

        // a page's dialog: its OK runs the positive callback, here closing the web screen
        bridge.showDialog("Thanks!", "{\"positive_callback_url\":\"vellezo://web/close\"}")
        waitUntil("the page's dialog") { shownDialog() != null }
        val dialog = shownDialog()!!
        // Only the message and OK are shown, with no Close button.
        assertEquals(listOf("Thanks!", "OK"), ReactHost.texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.aog_dialog_ok).performClick()
        assertTrue(web.isFinishing)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun webScreenFollowsDarkModeAndShowsTheErrorViewUntilARetryLoads() {
        // Both dark-mode settings are restored in finally, so later tests run in light mode even
        // if an assertion fails.
        VellezoGlobal.setConfig(VellezoGlobalConfig(useDarkMode = true))
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        try {
            val url = server.url() + "privacy"
            // The page url is encoded so that its own query cannot split the outer link's query.
            assertTrue(VellezoUriParser.runProcess(current(), Uri.parse("vellezo://web/open?url=${Uri.encode(url)}&title=Privacy")))
            host.observe()
            val web = current() as DefaultWebActivity
            val webView = web.findViewById<WebView>(R.id.aog_web)
            // Under night mode the resolved isLightTheme attribute is 0, that is false.
            val light = TypedValue().also { web.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, it, true) }
            assertEquals(0, light.data)
            assertTrue(WebSettingsCompat.isAlgorithmicDarkeningAllowed(webView.settings))

            val client = shadowOf(webView).webViewClient
            val errorView = web.findViewById<View>(R.id.web_network_error_view)
            // The page life cycle is driven by calling the client directly: start, a host-lookup
            // failure of the main frame, then finish.
            client.onPageStarted(webView, url, null)
            client.onReceivedError(webView, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                // A main-frame failure is what shows the error view.
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }, object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                override fun getDescription() = "offline"
            })
            client.onPageFinished(webView, url)
            assertEquals(View.VISIBLE, errorView.visibility)
            errorView.findViewById<View>(R.id.network_error_retry).performClick()
            // Retry must call reload exactly once.
            assertEquals(1, shadowOf(webView).reloadInvocations)
            // A clean start-and-finish cycle after the retry hides the error view again.
            client.onPageStarted(webView, url, null)
            client.onPageFinished(webView, url)
            assertEquals(View.GONE, errorView.visibility)
        } finally {
            VellezoGlobal.setConfig(VellezoGlobalConfig())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    @Test
    fun eachUriKindResolvesToItsIntent() {
        val context = current()
        // process returns the Intent without starting it, and !! fails the test on null.
        fun intent(uri: String, extra: Map<String, String>? = null) = VellezoUriParser.process(context, Uri.parse(uri), extra)!!
        intent("vellezo://offerwall/pub_ads/1002").let {
            assertEquals(AOGShowActivity::class.java.name, it.component!!.className)
            // The last path segment becomes the int extra campaignId, for example 1002.
            assertEquals(1002, it.getIntExtra("campaignId", -1))
        }
        intent("vellezo://offerwall/pub_ads?tab_slug=recent").let {
            assertEquals(AOGShowActivity::class.java.name, it.component!!.className)
            assertEquals("recent", it.getStringExtra("tabSlug"))
            // A tab_slug link must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", intent("vellezo://external/settings/ads_privacy").action)
        intent("vellezo://web/open?url=https%3A%2F%2Fexample.test%2Fhelp&title=Help").let {
            assertEquals(DefaultWebActivity::class.java.name, it.component!!.className)
            assertEquals("https://example.test/help", it.getStringExtra("url"))
            assertEquals("Help", it.getStringExtra("title"))
        }
        intent("vellezo://web/open_external?url=https%3A%2F%2Fexample.test%2Fx").let {
            // open_external decodes the url and views it outside the app.
            assertEquals(Intent.ACTION_VIEW to "https://example.test/x", it.action to it.dataString)
        }
        assertEquals(Intent.ACTION_SENDTO, intent("mailto:help@example.test").action)
        assertEquals(Intent.ACTION_DIAL, intent("tel:0212345678").action)
        assertEquals(Intent.ACTION_VIEW, intent("market://details?id=com.example.game").action)
        // intent: URIs follow the Intent#Intent;…;end form, and the package is kept.
        assertEquals("com.example.game", intent("intent:#Intent;action=com.example.PLAY;package=com.example.game;end").`package`)
        intent("intent:#Intent;action=com.example.PLAY;package=com.example.game;component=com.example.game/.PlayActivity;end").let {
            // The package is kept but the component is dropped, so the target app chooses its own
            // activity.
            assertEquals("com.example.game" to null, it.`package` to it.component)
        }
        // A SEL section leaves no selector on the result.
        assertEquals(null, intent("intent:#Intent;action=com.example.PLAY;SEL;component=com.example.game/.PlayActivity;end").selector)
        // The extra map overrides an existing query value: b=2 becomes b=9, and a=1 stays.
        assertEquals("https://example.test/c?a=1&b=9", intent("https://example.test/c?a=1&b=2", mapOf("b" to "9")).dataString)

        // an app that is not installed: its Play Store page instead
        shadowOf(host.application).checkActivities(true)
        // Only the market page resolves, to a store activity registered on the package manager.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game"))
        shadowOf(context.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        // runProcess still returns true because it falls back to the store page, whose data the
        // next start must match.
        assertTrue(VellezoUriParser.runProcess(context, Uri.parse("intent:#Intent;action=com.example.PLAY;package=com.example.game;end")))
        assertEquals(market.data, nextStarted().data)
        // a malformed intent: link opens nothing
        assertTrue(!VellezoUriParser.runProcess(context, Uri.parse("intent:#Intent;action=x")))
        assertTrue(!VellezoUriParser.runProcess(context, Uri.parse("intent:#Intent;launchFlags=new_task;end")))
    }

    @Test
    fun anErrorWithoutParentShowsADialogWhoseCloseEndsTheRouter() {
        // Campaign 9999 is not among the server's ads, and keepParent false leaves no list screen
        // beneath the router.
        VellezoGlobal.showOfferwall(campaignId = 9999, keepParent = false)
        host.observe()
        val router = current() as AOGShowActivity
        waitUntil("the error dialog") { shownDialog() != null }
        val dialog = shownDialog()!!
        // The error dialog shows its message with both OK and Close.
        assertEquals(listOf("This offer is no longer available.", "OK", "Close"), ReactHost.texts(dialog.window!!.decorView))
        // Close finishes the router activity as well as dismissing the dialog.
        dialog.findViewById<View>(R.id.aog_dialog_cancel).performClick()
        assertTrue(router.isFinishing)
        assertTrue(!dialog.isShowing)
    }
}
