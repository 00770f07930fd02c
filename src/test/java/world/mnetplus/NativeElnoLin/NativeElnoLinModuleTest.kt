/*
 * Drives the analytics module through ReactHost as JavaScript would, and checks the fields each
 * tracked event posted to an in-process CollectorServer, which each test starts on a free loopback
 * port and stops afterwards.
 */
package world.mnetplus.NativeElnoLin

import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import world.mnetplus.host.CollectorServer
import world.mnetplus.host.ReactHost

/** The job: JavaScript configures the agent and tracks; the collector gets each event with its facts. */
@RunWith(RobolectricTestRunner::class)
class NativeElnoLinModuleTest {
    /**
     * Port 0 picks a free port, which port() reads back; a null store keeps the posts in memory
     * only.
     */
    private val collector = CollectorServer(0, null)

    @After
    fun stop() = collector.stop()

    @Test
    fun eventsPageViewAndSearchReachTheCollector() {
        System.setProperty("elnolin.host", "http://127.0.0.1:${collector.port()}")
        val host = ReactHost()
        host.call("NativeElnoLinModule.configure()")
        host.call("""NativeElnoLinModule.setUserAttribute({"grade":"vip"})""")
        host.call("""NativeElnoLinModule.setEvent("purchase", "shop", "item-1", {"price":"100"})""")
        host.call("""NativeElnoLinModule.viewLoaded("home", "Home")""")
        host.call("""NativeElnoLinModule.setSearchKeyword("jazz")""")
        host.call("""NativeElnoLinModule.setEvent("share", "social", "kakao", {"count":2,"first":true})""")

        // Four posts are expected, one per setEvent, viewLoaded and setSearchKeyword call; each
        // poll waits up to 10 s, !! fails the test on a missing post, and keying the posts by
        // eventType frees the checks from arrival order.
        val posts = (1..4).associate { collector.posts.poll(10, TimeUnit.SECONDS)!!.let { it["eventType"] to it } }
        val purchase = posts.getValue("purchase")
        assertEquals("shop", purchase["eventCategory"])
        assertEquals("item-1", purchase["eventLabel"])
        // The map arrives as JSON text in one field, because CollectorServer.parse rejects a
        // nested object with 400.
        assertEquals("""{"price":"100"}""", purchase["eventAttribute"])
        assertEquals("""{"grade":"vip"}""", purchase["userAttribute"])
        assertEquals("YOUR_ELNOLIN_APP_ID", purchase["dxoId"])
        assertEquals("world.mnetplus", purchase["packageName"])
        assertEquals("00000000-0000-0000-0000-000000000000", purchase["idfa"]) // no Play services here
        val pageView = posts.getValue("pv")
        assertEquals("home", pageView["activePage"])
        assertEquals("Home", pageView["activePageName"])
        val search = posts.getValue("search")
        assertEquals("jazz", search["searchKeyword"])
        assertEquals(purchase["sessionId"], search["sessionId"])
        // Expects 2 and true as written, not 2.0 and not quoted.
        assertEquals("""{"count":2,"first":true}""", posts.getValue("share")["eventAttribute"])
    }
}
