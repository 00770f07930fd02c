/*
 * Robolectric tests of the event queue against a local stub server. Events tracked through the
 * SDK, through the offerwall page bridge or through telemetry reports are stored as rows, then
 * sent in batches and removed once accepted. setUp resets the singleton queue and database by
 * reflection. It first shuts down an old queue and waits up to five seconds for the job of its
 * scope, so that queue's final batch and cancelled work end before the next test. Queues from
 * earlier tests can still post, so batchOf only considers batches received after a count taken at
 * the start of each test. waitFor polls the main looper and the database instead of relying on
 * fixed sleeps.
 */
package com.milavia.sdk.events

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.milavia.exposdk.MilaviaRNTelemetry
import com.milavia.sdk.core.MilaviaSdk
import com.milavia.sdk.core.MilaviaSdkUser
import com.milavia.sdk.events.database.EventDatabase
import com.milavia.sdk.events.models.Event
import com.milavia.sdk.events.models.EventStatus
import com.milavia.sdk.offerwall.MilaviaOfferwallView
import java.io.IOException
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import world.mnetplus.host.MilaviaServer

@RunWith(RobolectricTestRunner::class)
class EventQueueManagerTest {
    /**
     * These getters are evaluated on every use, so they pick up the fresh singletons built after
     * setUp clears INSTANCE.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = EventDatabase.getInstance(app).eventDao()
    private val queue get() = EventQueueManager.getInstance(app)
    /**
     * Every status the tests query, so rows() sees events in any state.
     */
    private val all = listOf(EventStatus.PENDING, EventStatus.SENDING, EventStatus.FAILED)

    @Before
    fun setUp() {
        // a new queue and database for this test's application (another test class may have made them)
        for (type in listOf(EventQueueManager::class.java, EventDatabase::class.java)) {
            // Both singletons keep their instance in a static INSTANCE field. The safe cast yields
            // null for the database, so only an old queue is shut down.
            val field = type.getDeclaredField("INSTANCE").apply { isAccessible = true }
            (field.get(null) as? EventQueueManager)?.let { old ->
                old.shutdown()
                // its final batch and the errors of its cancelled work end before this test starts
                val scope = EventQueueManager::class.java.getDeclaredField("scope").apply { isAccessible = true }
                // withTimeoutOrNull caps the wait at 5 s; if the job has not ended by then, setUp
                // continues anyway.
                runBlocking { withTimeoutOrNull(5_000) { (scope.get(old) as CoroutineScope).coroutineContext[Job]!!.join() } }
            }
            // Cleared, so the next getInstance builds a new object bound to this test's
            // application.
            field.set(null, null)
        }
        // Every test runs initialized and logged in, which is why user-1 appears as userId in sent
        // events.
        MilaviaSdk.initialize(app, "demo-app-key")
        MilaviaSdk.login(MilaviaSdkUser("user-1"))
    }

    /**
     * Returns up to 50 rows of any status. runBlocking is needed because the DAO call suspends.
     */
    private fun rows() = runBlocking { dao.getEventsByStatuses(all, 50) }

    /**
     * Makes up to 300 checks 20 ms apart (about 6 s), running pending main-looper tasks before
     * each one. On timeout it fails and lists the current rows.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; rows ${rows()}")
    }

    /** The events, by name, of a batch received since the [before]th (an earlier test's queue sends its last batch too). */
    @Suppress("UNCHECKED_CAST")
    private fun batchOf(before: Int, vararg names: String): List<Map<String, Any?>>? =
        server.batches().drop(before).map { (it["events"] as List<Map<String, Any?>>).sortedBy { e -> e["eventName"] as String } }
            .firstOrNull { events -> events.map { it["eventName"] } == names.toList() }

    @Test
    fun eventTrackedByTheOfferwallPageReachesTheServerInOneBatchAndLeavesTheDatabase() {
        // Batches received so far, so batches sent by queues from earlier tests are skipped.
        val before = server.batches().size
        val view = MilaviaOfferwallView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Child 0 is the view's WebView. Calling its JavaScript interface directly plays the part
        // of the page.
        val bridge = shadowOf(view.getChildAt(0) as WebView).getJavascriptInterface("__milaviaNative__") as MilaviaOfferwallView.NativeBridge
        // trackEvent carries its own name and parameters. missionProgressed must become
        // mission_progressed with a mission_id payload, as the checks below require.
        bridge.postMessage("""{"type":"trackEvent","data":{"eventName":"offer_click","parameters":{"offer":"o1"}}}""")
        bridge.postMessage("""{"type":"missionProgressed","data":{"missionId":"m7"}}""")
        // Both events are stored as rows before anything is sent.
        waitFor("2 rows") { rows().size == 2 }

        queue.flush()
        // batchOf sorts events by name, so mission_progressed comes first. The rows must also be
        // deleted once the batch is accepted.
        waitFor("a batch") { batchOf(before, "mission_progressed", "offer_click") != null && rows().isEmpty() }
        val events = batchOf(before, "mission_progressed", "offer_click")!!
        assertEquals(mapOf("mission_id" to "m7"), events[0]["payload"])
        assertEquals(mapOf("offer" to "o1"), events[1]["payload"])
        assertEquals(listOf("user-1", "user-1"), events.map { it["userId"] })
    }

    @Test
    fun eventsTheServerNamesAsFailedStayForRetry() {
        val before = server.batches().size
        // The key with a null value must be left out of the stored payload, leaving only n.
        MilaviaSdk.trackEventWithCustomName("refused_event", mapOf("n" to 1, "none" to null))
        MilaviaSdk.trackEventWithCustomName("offer_click", emptyMap())
        waitFor("2 rows") { rows().size == 2 }

        queue.flush()
        // The batch holds both events, but the stub server refuses refused_event. That event alone
        // must stay, as a FAILED row with retryCount 1 and the server's name for it, while
        // offer_click is removed.
        waitFor("a batch") { batchOf(before, "offer_click", "refused_event") != null && rows().singleOrNull()?.status == EventStatus.FAILED }
        val kept = rows().single()
        assertEquals(listOf("refused_event", EventStatus.FAILED, 1), listOf(kept.serverEventName, kept.status, kept.retryCount))
        assertEquals(mapOf("n" to 1), kept.payload)
    }

    @Test
    fun telemetryReportsReachTheQueueButNetworkErrorsDoNot() {
        // An IOException cause counts as a network error and must not be stored. The second report
        // must become an sdk_error row in category sdk_diagnostic, with layer rn and the
        // exception's class name as errorType.
        MilaviaRNTelemetry.report("offline", RuntimeException(IOException("no route")))
        MilaviaRNTelemetry.report("bridge failed", IllegalStateException("bad state"))
        waitFor("a diagnostic row") { rows().any { it.payload["layer"] == "rn" } }
        // Extra time in which the first report would appear if it were stored, so the single-row
        // check below means something.
        Thread.sleep(200)
        val rn = rows().filter { it.payload["layer"] == "rn" }
        assertEquals(listOf("bridge failed"), rn.map { it.payload["message"] })
        assertEquals(listOf("sdk_error", "sdk_diagnostic", "java.lang.IllegalStateException"),
            listOf(rn[0].eventName, rn[0].category, rn[0].payload["errorType"]))
    }

    @Test
    fun reachingTheBatchSizeSendsWithoutAFlush() {
        val before = server.batches().size
        // With a batch size of 2, the second event must trigger a send without any flush call.
        queue.updateBatchConfiguration(newBatchSize = 2)
        Thread.sleep(300) // its own check of the pending count is done
        MilaviaSdk.trackEventWithCustomName("a", emptyMap())
        waitFor("a row") { rows().isNotEmpty() }
        MilaviaSdk.trackEventWithCustomName("b", emptyMap())
        waitFor("a batch of both") { batchOf(before, "a", "b") != null && rows().isEmpty() }
    }

    @Test
    fun shutdownSendsWhatIsLeftBeforeItStops() {
        val before = server.batches().size
        MilaviaSdk.trackEventWithCustomName("last", emptyMap())
        waitFor("a row") { rows().isNotEmpty() }
        // shutdown must post the pending row before the queue stops.
        queue.shutdown()
        waitFor("the final batch") { batchOf(before, "last") != null }
    }

    @Test
    fun aQueueGotAfterShutdownSendsAndRowsAnEndedProcessLeftSendingGoToo() {
        val before = server.batches().size
        // After this, the queue getter reads getInstance again, and the call below must still
        // store and send its event.
        queue.shutdown()
        // A row left in SENDING, as if a process ended mid-send, must be picked up again and sent.
        runBlocking { dao.insert(Event(eventName = "left_sending", timestamp = System.currentTimeMillis(), category = "c", payload = emptyMap(), status = EventStatus.SENDING)) }
        queue.trackEventWithCustomName("after_shutdown", emptyMap())
        // The new queue may send them at its start, before a poll sees them, and in one batch or two.
        @Suppress("UNCHECKED_CAST")
        val bothSent = { server.batches().drop(before).flatMap { it["events"] as List<Map<String, Any?>> }
            .map { it["eventName"] }.containsAll(listOf("after_shutdown", "left_sending")) }
        // Passes either when both events are already sent, or when both rows exist and neither is
        // still SENDING; flush then sends whatever remains.
        waitFor("2 rows, none SENDING") { bothSent() || rows().size == 2 && rows().none { it.status == EventStatus.SENDING } }
        queue.flush()
        waitFor("both sent") { bothSent() && rows().isEmpty() }
    }

    @Test
    fun retryBackoffDoublesFromFiveSecondsUpToAMinute() {
        // The ceiling for retry count n is 5_000 * 2^n ms, capped at 60_000. For example, n = 4
        // would give 80_000, so it yields 60_000, and a large n such as 40 must give 60_000 too.
        val ceiling = EventQueueManager::class.java.getDeclaredMethod("nextRetryBackoffCeilingMs", Int::class.java)
            .apply { isAccessible = true }
        assertEquals(listOf(5_000L, 10_000L, 20_000L, 40_000L, 60_000L, 60_000L),
            listOf(0, 1, 2, 3, 4, 40).map { ceiling.invoke(queue, it) })
    }

    @Test
    fun cleanupDropsEventsOlderThanSevenDays() {
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        runBlocking {
            // An event 8 days old is past the seven-day limit; one 6 days old is within it.
            dao.insert(Event(eventName = "old", timestamp = now - 8 * day, category = "c", payload = emptyMap()))
            dao.insert(Event(eventName = "recent", timestamp = now - 6 * day, category = "c", payload = emptyMap()))
        }
        // The test waits for the deletion afterwards rather than checking once, so the cleanup may
        // finish later.
        EventQueueManager::class.java.getDeclaredMethod("cleanupOldEvents").apply { isAccessible = true }.invoke(queue)
        waitFor("the old row gone") { rows().map { it.eventName } == listOf("recent") }
    }

    companion object {
        /**
         * One stub server serves the whole class. The milavia.api.url property points the SDK at
         * its port.
         */
        private lateinit var server: MilaviaServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Answers are read from the stub data directory.
            server = MilaviaServer.start(0, Paths.get("stubs/data/milavia"))
            System.setProperty("milavia.api.url", "http://127.0.0.1:${server.port()}/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
