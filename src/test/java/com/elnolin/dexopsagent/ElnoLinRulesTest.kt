/*
 * Robolectric tests of three analytics rules: events sent before configuration, or with an empty
 * event type, never reach a local collector; a session extends while events keep coming and
 * restarts after more than thirty idle minutes; and the HTTP client counts only status 200 as
 * success. The session test ages the manager's private start and end times by reflection through
 * idle, so it needs no real waiting. The collector and the mock server are both stopped when their
 * test ends.
 */
package com.elnolin.dexopsagent

import com.elnolin.dexopsagent.analytics.EventParamManager
import com.elnolin.dexopsagent.common.Environments
import com.elnolin.dexopsagent.common.util.HttpClient
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import world.mnetplus.host.CollectorServer
import world.mnetplus.host.ReactHost

@RunWith(RobolectricTestRunner::class)
class ElnoLinRulesTest {
    @Test
    fun nothingIsSentBeforeConfigureNorForAnEmptyEventType() {
        // Port 0 leaves the port open; the URL below is built from whatever port() then reports.
        val collector = CollectorServer(0, null)
        try {
            val url = "http://127.0.0.1:${collector.port()}"
            // With the host property pointing at the collector, any event the agent sends lands in
            // collector.posts.
            System.setProperty("elnolin.host", url)
            Environments.analyticsHost = url // where a stray event would go if the agent was set up earlier
            val host = ReactHost()
            // Sent before configure(): it must be dropped rather than held and sent later, since
            // only one post may ever arrive.
            host.call("""NativeElnoLinModule.setEvent("early", "", "", {})""")
            host.call("NativeElnoLinModule.configure()")
            // An empty event type with the other fields filled in must be dropped as well.
            host.call("""NativeElnoLinModule.setEvent("", "shop", "item-1", {})""")
            host.call("""NativeElnoLinModule.setEvent("kept", "", "", {})""")

            // The first post must be "kept". The second poll waits one more second and must find
            // nothing, which shows that "early" and the empty-type event were never sent, even
            // late.
            assertEquals("kept", collector.posts.poll(10, TimeUnit.SECONDS)!!["eventType"])
            assertNull(collector.posts.poll(1, TimeUnit.SECONDS))
        } finally {
            collector.stop()
        }
    }

    @Test
    fun aSessionSlidesWhileActiveAndRenewsAfterThirtyIdleMinutes() {
        val manager = EventParamManager(RuntimeEnvironment.getApplication())
        val first = manager.makeEventParam("a", "", "", "")

        // 29 idle minutes is inside the 30-minute window, so the session continues and its
        // duration includes the 29 minutes moved back.
        idle(manager, 29)
        val second = manager.makeEventParam("b", "", "", "")
        assertEquals(first.sessionId, second.sessionId)
        assertTrue(second.sessionDurationTime.toLong() >= 29 * MINUTE)

        // Another 31 minutes is past the window, so a new session starts. The id keeps its part
        // before the last underscore, but its suffix becomes the new start time, the duration
        // resets to "0" and the end is the start plus 1_800_000 ms.
        idle(manager, 31)
        val third = manager.makeEventParam("c", "", "", "")
        assertNotEquals(first.sessionId, third.sessionId)
        assertEquals(first.sessionId.substringBeforeLast("_"), third.sessionId.substringBeforeLast("_"))
        assertEquals(third.sessionStartTime, third.sessionId.substringAfterLast("_"))
        assertEquals("0", third.sessionDurationTime)
        assertEquals(third.sessionStartTime.toLong() + 30 * MINUTE, third.sessionEndTime.toLong())
    }

    @Test
    fun onlyA200AnswerIsASuccess() {
        // The three answers are served in order: 200 with a body, then 201, then 500.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"result":"ok"}"""))
            server.enqueue(MockResponse().setResponseCode(201))
            server.enqueue(MockResponse().setResponseCode(500))
            val url = server.url("/v2/app/collect").toString()
            val results = (1..3).map {
                var result: Result<String>? = null
                // result is read as soon as postRequest returns, so the callback must have run by
                // then.
                HttpClient.shared().postRequest(url, """{"eventType":"a"}""", 1000) { result = it }
                result!!
            }
            assertEquals("""{"result":"ok"}""", results[0].getOrThrow())
            // 201 is a 2xx status but still yields ResponseError.
            assertEquals(HttpClient.HttpClientError.ResponseError, results[1].exceptionOrNull())
            assertEquals(HttpClient.HttpClientError.ResponseError, results[2].exceptionOrNull())
            // The first recorded request carries the JSON string unchanged as its body.
            assertEquals("""{"eventType":"a"}""", server.takeRequest().body.readUtf8())
        }
    }

    /** As if the last event came [minutes] ago: the session's times move back by that much. */
    private fun idle(manager: EventParamManager, minutes: Long) {
        for (name in listOf("sessionStartTime", "sessionEndTime")) {
            // The fields are private, so reflection opens them; getLong and setLong need primitive
            // long fields.
            val field = EventParamManager::class.java.getDeclaredField(name).apply { isAccessible = true }
            field.setLong(manager, field.getLong(manager) - minutes * MINUTE)
        }
    }

    private companion object {
        /**
         * Milliseconds in a minute; for example, 30 * MINUTE = 1_800_000.
         */
        const val MINUTE = 60_000L
    }
}
