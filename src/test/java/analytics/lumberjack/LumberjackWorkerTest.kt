/*
 * Tests how queued analytics events reach a collection endpoint, using a local HTTP server started
 * before each test that records every request body and answers with the status held in status.
 * Each test builds a LumberjackStore holding two events and flushes it through a worker handler,
 * or feeds a single event to the SDK's own worker. The tests then check the JSON posted, whether
 * the queue is emptied, the failure count, and the one-minute delay for a small batch.
 */
package analytics.lumberjack

import co.vellezo.offerwall.lumberjack.AOLumberjack
import com.sun.net.httpserver.HttpServer
import android.os.Message
import com.jalvinor.books.viewer.reader.ReaderSide
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LumberjackWorkerTest {
    /**
     * Request bodies in arrival order; the handler thread appends here and the assertions read it
     * after the flush.
     */
    private val bodies = mutableListOf<String>()
    /**
     * HTTP status the server replies with; a test sets it before flushing to make the server
     * accept or refuse the batch.
     */
    private var status = 200
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // endpoint is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            bodies += exchange.requestBody.readBytes().decodeToString()
            // The length 2 is the size of the "ok" body written on the next line.
            exchange.sendResponseHeaders(status, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }
        server.start()
        AOLumberjack.init(RuntimeEnvironment.getApplication())
        // The endpoint is changed only after init, so the SDK's params already exist when the
        // posts are pointed at this server.
        AOLumberjack.getInstance().params.endPoint = "http://127.0.0.1:${server.address.port}/events"
    }

    @After
    fun stopServer() = server.stop(0)

    private fun queueTwoEvents(): LumberjackStore {
        val store = LumberjackStore(RuntimeEnvironment.getApplication(), 1)
        store.addEvent(JSONObject().put("session_id", "s1").put("name", "open"))
        store.addEvent(JSONObject().put("session_id", "s1").put("name", "close"))
        return store
    }

    @Test
    fun queuedEventsArePostedAsOneBatchAndDeletedOnceAccepted() {
        val store = queueTwoEvents()
        val worker = LumberjackConfigHolder(RuntimeEnvironment.getApplication()).worker.handler

        worker.flushQueue(store)

        assertEquals(1, bodies.size)
        // Each record keeps the event's session_id ("s1") as its key and the whole event JSON as
        // its value.
        val records = JSONObject(bodies[0]).getJSONArray("records")
        assertEquals(2, records.length())
        assertEquals("s1", records.getJSONObject(0).getString("key"))
        assertEquals("open", records.getJSONObject(0).getJSONObject("value").getString("name"))
        assertEquals("close", records.getJSONObject(1).getJSONObject("value").getString("name"))
        // A null next batch shows the accepted events were removed from the store.
        assertNull(store.nextBatch())
    }

    @Test
    fun refusedBatchIsKeptForALaterRetry() {
        // Set before the flush, so the single post is answered with 500.
        status = 500
        val store = queueTwoEvents()
        val worker = LumberjackConfigHolder(RuntimeEnvironment.getApplication()).worker.handler

        worker.flushQueue(store)

        assertEquals(1, bodies.size)
        assertNotNull(store.nextBatch())
        assertEquals("2", store.nextBatch()!![2])
        // The refused post raises the worker's failure count to 1, and the batch stays queued.
        assertEquals(1, worker.failureCount)
    }

    @Test
    fun anEventBelowTheBulkLimitIsSentAMinuteLater() {
        val worker = AOLumberjack.getInstance().analyticsMessages.worker.handler
        // Message code 1 hands the worker one event, fewer than the bulk limit.
        worker.sendMessage(Message.obtain(worker, 1, LumberjackEvent("screen", "library", null, JSONObject(), Session())))
        // Waits until a code-2 message is pending on the worker; no post has been made yet.
        ReaderSide.await { worker.hasMessages(2).takeIf { it } }
        assertEquals(0, bodies.size)

        // Moving the Robolectric clock forward by a minute lets the delayed message run and post
        // the queued event.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))

        val records = ReaderSide.await { bodies.firstOrNull()?.let { JSONObject(it).getJSONArray("records") } }!!
        assertEquals("library", records.getJSONObject(records.length() - 1).getJSONObject("value").getString("name"))
    }
}
