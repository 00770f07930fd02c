package com.milavia.sdk.events

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.milavia.sdk.core.MilaviaSdk
import com.milavia.sdk.events.database.EventDao
import com.milavia.sdk.events.database.EventDatabase
import com.milavia.sdk.events.models.Event
import com.milavia.sdk.events.models.EventBatch
import com.milavia.sdk.events.models.EventBatchResponse
import com.milavia.sdk.events.models.EventStatus
import com.milavia.sdk.network.ApiClient
import com.milavia.sdk.network.NetworkManager
import com.milavia.sdk.network.models.request.TrackEventRequest
import com.milavia.sdk.utils.MilaviaLogger
import com.milavia.sdk.utils.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * EventQueueManager
 * 
 * Manages event queuing with batch processing:
 * - Stores events locally in a database
 * - Flushes when pending events reach the configured batch size
 * - Auto-flushes on configured interval
 * - Retries failed events with exponential backoff
 * - Handles background/foreground transitions
 * 
 * Features:
 * - Batch size: Configurable (default 20 events)
 * - Flush interval: Configurable (default 30 seconds)
 * - Max retries: 3 per event
 * - Event expiry: 7 days
 */
class EventQueueManager private constructor(
    private val context: Context
) {
    private val database = EventDatabase.getInstance(context)

    internal val eventDao: EventDao = database.eventDao()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    private val apiService = ApiClient.createService(EventBatchApiService::class.java)
    
    private val isProcessing = AtomicBoolean(false)

    // Pending-event threshold that triggers a flush. Overridable via updateBatchConfiguration.
    @Volatile
    private var batchSize = DEFAULT_BATCH_SIZE
    @Volatile
    private var flushIntervalMs = DEFAULT_FLUSH_INTERVAL_MS
    
    private var flushJob: Job? = null
    private var autoFlushJob: Job? = null
    private var retryJob: Job? = null

    init {
        startAutoFlush()
        cleanupOldEvents()
        loadAndProcessPersistedEvents()
        // Adding an observer to ProcessLifecycleOwner's lifecycle must happen on the main thread,
        // and init may run on any thread.
        Handler(Looper.getMainLooper()).post {
            setupLifecycleObserver()
        }
    }

    /**
     * Load and process any unsent events from previous sessions
     */
    private fun loadAndProcessPersistedEvents() {
        scope.launch {
            try {
                // Rows left SENDING by a process that ended mid-batch are unsent: back to PENDING
                eventDao.updateAll(eventDao.getEventsByStatuses(listOf(EventStatus.SENDING), Int.MAX_VALUE)
                    .map { it.copy(status = EventStatus.PENDING) })
                val unsentCount = eventDao.getEventCountByStatuses(listOf(EventStatus.PENDING, EventStatus.FAILED))
                if (unsentCount > 0) {
                    MilaviaLogger.d(TAG, "Found $unsentCount unsent events from previous session")
                    // Only process if we have enough events
                    if (unsentCount >= batchSize) {
                        processBatch()
                    }
                }
            } catch (e: Exception) {
                MilaviaLogger.e(TAG, "Error loading persisted events", e)
            }
        }
    }
    
    companion object {
        private const val TAG = "EventQueueManager"

        // Optional internal payload key. Never emitted in event payloads.
        const val RESERVED_USER_ID_KEY = "__milavia_user_id__"
        
        private const val DEFAULT_BATCH_SIZE = 20
        private const val MAX_BATCH_SIZE = 50
        private const val DEFAULT_FLUSH_INTERVAL_MS = 30_000L
        private const val MAX_RETRY_COUNT = 3
        private const val EVENT_EXPIRY_DAYS = 7
        private const val RETRY_BASE_DELAY_MS = 5_000L
        private const val RETRY_MAX_DELAY_MS = 60_000L
        private const val MAX_PAYLOAD_SIZE_KB = 256
        private const val FLUSH_JITTER_RATIO = 0.2

        // persistDiagnosticSync gives up after this long.
        private const val CRASH_PERSIST_TIMEOUT_MS = 2_000L

        @Volatile
        private var INSTANCE: EventQueueManager? = null

        fun getInstance(context: Context): EventQueueManager {
            return INSTANCE ?: synchronized(this) {
                // Double-checked locking gives one instance per process at a time (after shutdown,
                // a new one). The application context is stored so that no Activity is retained.
                INSTANCE ?: EventQueueManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    /**
     * Track an event (adds to queue)
     */
    fun trackEvent(type: String, payload: Map<String, Any>) {
        scope.launch {
            try {
                // Category moves from the payload into its own field, defaulting to "general". It
                // is removed from the payload so it is not sent twice.
                val category = payload["category"]?.toString() ?: "general"
                val eventPayload: MutableMap<String, Any?> = payload.toMutableMap()
                eventPayload.remove("category")
                
                val event = Event(
                    eventName = type,
                    timestamp = System.currentTimeMillis(),
                    category = category,
                    payload = eventPayload
                )
                
                eventDao.insert(event)
                MilaviaLogger.v(TAG, "Event tracked: $type")
                
                // Check if we should flush
                val pendingCount = eventDao.getEventCountByStatuses(listOf(EventStatus.PENDING, EventStatus.FAILED))
                if (pendingCount >= batchSize) {
                    flush()
                }
            } catch (e: Exception) {
                MilaviaLogger.e(TAG, "Failed to track event", e)
            }
        }
    }
    
    /**
     * Track a custom event (adds to queue with type 'custom')
     */
    fun trackEventWithCustomName(customName: String, payload: Map<String, Any>) {
        scope.launch {
            try {
                val event = Event(
                    eventName = "custom",
                    customName = customName,
                    timestamp = System.currentTimeMillis(),
                    category = "custom",
                    payload = payload
                )
                
                eventDao.insert(event)
                MilaviaLogger.v(TAG, "Custom event tracked: $customName")
                
                // Check if we should flush
                val pendingCount = eventDao.getEventCountByStatuses(listOf(EventStatus.PENDING, EventStatus.FAILED))
                if (pendingCount >= batchSize) {
                    flush()
                }
            } catch (e: Exception) {
                MilaviaLogger.e(TAG, "Failed to track custom event", e)
            }
        }
    }

    /**
     * Enqueue an SDK diagnostic event. Best-effort and fire-and-forget, never
     * throws.
     *
     * The entry is persisted in the local events queue so the normal
     * batching/flush mechanism uploads it along with other events.
     */
    internal fun enqueueDiagnostic(eventName: String, params: Map<String, Any>) {
        scope.launch {
            try {
                val category = params["category"]?.toString() ?: "sdk_diagnostic"
                val payload: MutableMap<String, Any?> = params.toMutableMap()
                payload.remove("category")

                val event = Event(
                    eventName = eventName,
                    timestamp = System.currentTimeMillis(),
                    category = category,
                    payload = payload
                )
                eventDao.insert(event)
                MilaviaLogger.v(TAG, "Diagnostic event enqueued: $eventName")

                val count = eventDao.getEventCountByStatuses(listOf(EventStatus.PENDING, EventStatus.FAILED))
                if (count >= batchSize) {
                    flush()
                }
            } catch (e: Exception) {
                MilaviaLogger.d(TAG, "Failed to enqueue diagnostic event: ${e.message}")
            }
        }
    }

    /**
     * Synchronously persist an SDK diagnostic event to the local events queue
     * by blocking on the caller thread. The row is picked up on the next flush.
     *
     * Bounded by [CRASH_PERSIST_TIMEOUT_MS]. Never throws.
     */
    internal fun persistDiagnosticSync(eventName: String, params: Map<String, Any>) {
        try {
            val category = params["category"]?.toString() ?: "sdk_diagnostic"
            val payload: MutableMap<String, Any?> = params.toMutableMap()
            payload.remove("category")
            val event = Event(
                eventName = eventName,
                timestamp = System.currentTimeMillis(),
                category = category,
                payload = payload
            )
            // This blocks the calling thread for up to 2,000 ms. A timeout raises
            // TimeoutCancellationException, which the Throwable catch absorbs.
            runBlocking {
                withTimeout(CRASH_PERSIST_TIMEOUT_MS) {
                    eventDao.insert(event)
                }
            }
        } catch (_: Throwable) {
            // Swallow everything — stuck database, timeout, interrupt.
        }
    }

    /**
     * Manually trigger event flush
     */
    fun flush() {
        // Cancelling an earlier flush that is inside processBatch still runs its finally block, so
        // the processing flag is released.
        flushJob?.cancel()
        flushJob = scope.launch {
            processBatch()
        }
    }
    
    /**
     * Start automatic flush interval
     */
    private fun startAutoFlush() {
        autoFlushJob?.cancel()
        // Cancelling the old loop lets a new interval take effect at once instead of after the
        // current wait.
        autoFlushJob = scope.launch {
            while (isActive) {
                delay(nextFlushDelayMs())
                processBatch()
            }
        }
    }

    private fun nextFlushDelayMs(): Long {
        val interval = flushIntervalMs
        val jitter = (interval * FLUSH_JITTER_RATIO).toLong()

        // Intervals under 5 ms give a jitter that truncates to 0, so the interval is used
        // unchanged.
        if (jitter <= 0L) return interval

        // The offset is uniform in [-jitter, jitter]. For the default 30,000 ms interval the
        // jitter is 6,000, so each wait falls between 24,000 and 36,000 ms.
        val offset = (Math.random() * (2 * jitter + 1)).toLong() - jitter
        return (interval + offset).coerceAtLeast(1L)
    }
    
    /**
     * Process a batch of events
     */
    private suspend fun processBatch() {
        // Acquire lock
        if (isProcessing.getAndSet(true)) {
            MilaviaLogger.d(TAG, "Already processing batch, skipping...")
            return
        }
        
        var events = emptyList<Event>()
        try {
            // Get pending and failed events
            events = eventDao.getEventsByStatuses(
                listOf(EventStatus.PENDING, EventStatus.FAILED),
                MAX_BATCH_SIZE
            )
            
            if (events.isEmpty()) {
                MilaviaLogger.d(TAG, "No events to process")
                return
            }
            
            MilaviaLogger.d(TAG, "Processing batch of ${events.size} events")
            
            // Mark events as sending
            val markedEvents = events.map { it.copy(status = EventStatus.SENDING) }
            // Marking the rows SENDING keeps them out of the PENDING/FAILED counts and selections
            // while the request is in flight.
            eventDao.updateAll(markedEvents)
            
            // Get batch metadata
            val sessionId = NetworkManager.getSessionId()
            val deviceId = DeviceUtils.getDeviceId(context)
            // The synchronous lookup is tried first, with the other lookup as a fallback. If
            // either throws, the batch is still sent with a null gaid.
            val gaid = try {
                DeviceUtils.getAdvertisingIdSync(context) ?: DeviceUtils.getAdvertisingId(context)
            } catch (e: Exception) {
                MilaviaLogger.w(TAG, "Failed to get advertising ID: ${e.message}")
                null
            }
            val osVersion = DeviceUtils.getOsVersion()
            val timestamp = getISOTimestamp()
            
            // Convert events to API format
            val eventRequests = events.map { event ->
                // Convert payload to string values
                val payload = event.payload.entries
                    .filter { (key, value) ->
                        key != RESERVED_USER_ID_KEY && value != null
                    }
                    .associate { (key, value) -> key to value.toString() }

                // The user id is taken from the reserved key first, then "userId", then the
                // current SDK user. The reserved key is stripped from the sent payload, but
                // "userId" stays in it.
                val eventUserId = (event.payload[RESERVED_USER_ID_KEY]?.toString()
                    ?: event.payload["userId"]?.toString()
                    ?: MilaviaSdk.currentUser?.userId)
                
                TrackEventRequest(
                    eventId = event.eventId,
                    eventName = event.serverEventName,
                    sdkVersion = "1.0.36",
                    timestamp = event.timestamp.toString(),
                    sessionId = sessionId,
                    userId = eventUserId,
                    milaviaDeviceId = deviceId,
                    gaid = gaid,
                    platform = "Android",
                    osVersion = osVersion,
                    payload = payload
                )
            }
            
            // Create batch request
            val batchRequest = EventBatch(
                timestamp = timestamp,
                sdkVersion = "1.0.36",
                platform = "android",
                events = eventRequests
            )
            
            // Send batch to API
            val response = sendBatch(batchRequest)
            
            if (response != null && response.success) {
                MilaviaLogger.d(TAG, "Batch sent successfully: ${response.processedCount} events")
                
                // Success - delete events
                val eventIds = events.map { it.eventId }
                // Every event in the batch counts as delivered unless the server lists it in
                // failedEventIds.
                val successfulIds = eventIds - response.failedEventIds.toSet()
                
                // Update status to sent before deletion
                val sentEvents = events.filter { it.eventId in successfulIds }
                    .map { it.copy(status = EventStatus.SENT) }
                eventDao.updateAll(sentEvents)
                
                // Delete sent events
                eventDao.deleteByIds(successfulIds)
                
                // Handle failed events in response
                if (response.failedEventIds.isNotEmpty()) {
                    // Only the events the server rejected go through retry handling; the rest of
                    // the batch is already deleted.
                    val failedEvents = events.filter { it.eventId in response.failedEventIds }
                    handleFailedEvents(failedEvents)
                }
            } else {
                // Failure - mark events as failed and increment retry
                handleFailedEvents(events)
            }
            
        } catch (e: CancellationException) {
            // A cancelled batch hands its rows back to PENDING, so a later flush sends them
            withContext(NonCancellable) {
                eventDao.updateAll(events.map { it.copy(status = EventStatus.PENDING) })
            }
            throw e
        } catch (e: Exception) {
            MilaviaLogger.e(TAG, "Error processing batch", e)
        } finally {
            // Release lock
            isProcessing.set(false)
        }
    }
    
    /**
     * Send batch to API
     */
    private suspend fun sendBatch(batchRequest: EventBatch): EventBatchResponse? {
        return try {
            val response = apiService.sendEventBatch(batchRequest)
            // Even on a 2xx status, body() can be null, and that is handled as a failure.
            if (response.isSuccessful) {
                response.body()
            } else {
                MilaviaLogger.e(TAG, "Batch API error: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            MilaviaLogger.e(TAG, "Network error sending batch", e)
            null
        }
    }
    
    /**
     * Handle failed events - increment retry count or delete if max retries reached
     */
    private suspend fun handleFailedEvents(events: List<Event>) {
        // A row whose retryCount has already reached 3 is deleted on its next failure instead of
        // being incremented again. A row starting at 0 is therefore attempted four times in all.
        val updates = events.mapNotNull { event ->
            if (event.retryCount < MAX_RETRY_COUNT) {
                // Increment retry count and mark as failed
                event.copy(
                    retryCount = event.retryCount + 1,
                    status = EventStatus.FAILED
                )
            } else {
                // Max retries reached - this event will be deleted
                MilaviaLogger.w(TAG, "Event ${event.eventId} reached max retries, deleting...")
                null
            }
        }
        
        // Update events that can be retried
        if (updates.isNotEmpty()) {
            eventDao.updateAll(updates)
        }
        
        // Delete events that reached max retries
        val toDelete = events.filter { it.retryCount >= MAX_RETRY_COUNT }
            .map { it.eventId }
        if (toDelete.isNotEmpty()) {
            eventDao.deleteByIds(toDelete)
        }
        
        // Schedule retry with exponential backoff
        if (updates.isNotEmpty()) {
            // This uses the counts from before the increment, taken only from events that were
            // kept, so it ranges over 0 to 2. After a batch's first failure the ceiling is
            // therefore 5,000 ms.
            val minRetryCount = events.filter { it.retryCount < MAX_RETRY_COUNT }
                .minOfOrNull { it.retryCount } ?: 0
            scheduleRetry(minRetryCount)
        }
    }
    
    /**
     * Schedule retry with exponential backoff
     */
    private fun scheduleRetry(retryCount: Int) {
        val maxDelay = nextRetryBackoffCeilingMs(retryCount)
        // Full jitter: the delay is uniform in [0, ceiling] and raised to at least 1 ms. With a
        // 20,000 ms ceiling, any wait from 1 to 20,000 ms is possible.
        val delayMs = (Math.random() * (maxDelay + 1)).toLong().coerceAtLeast(1L)
        
        // Only one retry is pending at a time, and a newer failure replaces the earlier schedule.
        retryJob?.cancel()
        retryJob = scope.launch {
            delay(delayMs)
            processBatch()
        }
    }

    private fun nextRetryBackoffCeilingMs(retryCount: Int): Long {
        val shift = retryCount.coerceIn(0, 16)
        // The shift is clamped to 16, so the product is at most 5,000 × 65,536 and cannot overflow
        // a Long. Retry counts 0, 1, 2, 3 give 5,000, 10,000, 20,000 and 40,000 ms; 4 and above
        // reach the 60,000 ms cap.
        val exponentialDelay = RETRY_BASE_DELAY_MS shl shift

        if (exponentialDelay <= 0L) return RETRY_MAX_DELAY_MS
        return exponentialDelay.coerceAtMost(RETRY_MAX_DELAY_MS)
    }
    
    /**
     * Cleanup old events
     */
    private fun cleanupOldEvents() {
        scope.launch {
            try {
                // The seven-day window is 604,800,000 ms. The Long factor keeps the product from
                // overflowing Int.
                val expiryTime = System.currentTimeMillis() - (EVENT_EXPIRY_DAYS * 24 * 60 * 60 * 1000L)
                eventDao.deleteOldEvents(expiryTime)
                MilaviaLogger.d(TAG, "Cleaned up old events")
            } catch (e: Exception) {
                MilaviaLogger.e(TAG, "Error cleaning up old events", e)
            }
        }
    }
    
    /**
     * Get ISO timestamp in UTC format
     */
    private fun getISOTimestamp(): String {
        // SimpleDateFormat is not thread-safe, so a new one is built on each call. It always
        // formats in UTC with a literal Z.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date())
    }
    
    /**
     * Update batch configuration
     */
    fun updateBatchConfiguration(
        newBatchSize: Int? = null,
        newFlushIntervalMs: Long? = null
    ) {
        var configChanged = false
        
        newBatchSize?.let { size ->
            if (size in 1 until MAX_BATCH_SIZE + 1 && size != batchSize) {
                batchSize = size
                MilaviaLogger.d(TAG, "Updated batch size to: $size")
                configChanged = true
            }
        }
        
        newFlushIntervalMs?.let { interval ->
            if (interval > 0 && interval != flushIntervalMs) {
                flushIntervalMs = interval
                MilaviaLogger.d(TAG, "Updated flush interval to: $interval ms")
                startAutoFlush()  // Restart auto-flush with new interval
                configChanged = true
            }
        }
        
        if (configChanged) {
            MilaviaLogger.i(TAG, "Batch configuration updated - Size: $batchSize, Interval: $flushIntervalMs ms")
            // Trigger immediate flush if we have enough events
            scope.launch {
                val pendingCount = eventDao.getEventCountByStatuses(listOf(EventStatus.PENDING, EventStatus.FAILED))
                if (pendingCount >= batchSize) {
                    flush()
                }
            }
        }
    }

    /**
     * Shutdown the manager
     */
    fun shutdown() {
        // A later getInstance makes a new queue instead of handing out this one
        synchronized(Companion) { if (INSTANCE === this) INSTANCE = null }
        autoFlushJob?.cancel()
        retryJob?.cancel()
        scope.launch {
            flushJob?.cancelAndJoin()
            // The cancelled batches hand back their rows and the processing flag first, so the
            // final flush is not skipped; then the scope ends
            autoFlushJob?.join()
            retryJob?.join()
            processBatch()
            scope.cancel()
        }
    }
    
    /**
     * Setup lifecycle observer for background/foreground handling
     */
    private fun setupLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onAppBackgrounded() {
                MilaviaLogger.d(TAG, "App backgrounded - flushing events")
                // A flush is started when the app moves to the background.
                flush()
            }
            
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onAppForegrounded() {
                MilaviaLogger.d(TAG, "App foregrounded - resuming auto flush")
                // Returning to the foreground restarts the loop, so the next auto flush comes one
                // full jittered interval later.
                startAutoFlush()
            }
        })
    }
}
