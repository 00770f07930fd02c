package com.milavia.sdk.core

import android.content.Context
import com.milavia.sdk.events.EventQueueManager
import com.milavia.sdk.offerwall.OfferwallCallback
import com.milavia.sdk.privonor.spi.PrivonorIntegrationProvider
import com.milavia.sdk.telemetry.SdkTelemetry
import com.milavia.sdk.utils.MilaviaLogger

/**
 * The SDK's entry: the app key given at [initialize] and the user given at [login], which the
 * offerwall needs before it can load, and the way in for analytics events.
 */
object MilaviaSdk {
    private const val TAG = "MilaviaSdk"

    @Volatile
    private var config: MilaviaSdkConfig? = null

    @Volatile
    private var eventQueue: EventQueueManager? = null

    /** The logged-in user; Java and the offerwall read it through [getCurrentUser]. */
    @Volatile
    internal var currentUser: MilaviaSdkUser? = null
        private set

    @JvmStatic
    fun initialize(context: Context, appKey: String) {
        config = MilaviaSdkConfig(appKey)
        eventQueue = EventQueueManager.getInstance(context)
        // The SDK's error reports and crashes go into the event queue as diagnostic events
        SdkTelemetry.install(
            { name, params -> eventQueue?.enqueueDiagnostic(name, nonNull(params)) },
            { name, params -> eventQueue?.persistDiagnosticSync(name, nonNull(params)) }
        )
        MilaviaLogger.d(TAG, "Initialized")
    }

    /**
     * Makes [user] the current user. Fails with NOT_INITIALIZED before [initialize] and with
     * INVALID_USER_ID for a blank user id.
     */
    @JvmStatic
    @JvmOverloads
    fun login(user: MilaviaSdkUser, listener: MilaviaSdkLoginListener? = null) {
        when {
            config == null -> listener?.onFailure(MilaviaSdkLoginListener.ErrorType.NOT_INITIALIZED)
            user.userId.isBlank() -> listener?.onFailure(MilaviaSdkLoginListener.ErrorType.INVALID_USER_ID)
            else -> {
                currentUser = user
                listener?.onSuccess()
            }
        }
    }

    @JvmStatic
    fun logout() {
        currentUser = null
    }

    @JvmStatic
    fun getConfig(): MilaviaSdkConfig? = config

    @JvmStatic
    fun getCurrentUser(): MilaviaSdkUser? = currentUser

    /** Queues an analytics event of [eventType] for [userId] in [eventCategory]. */
    @JvmStatic
    fun enqueueAnalyticsEvent(
        eventType: String,
        userId: String,
        eventCategory: String,
        properties: Map<String, String>
    ) {
        // An empty userId (no offerwall loaded yet) leaves the event to the current user
        val user = if (userId.isEmpty()) emptyMap() else mapOf(EventQueueManager.RESERVED_USER_ID_KEY to userId)
        eventQueue?.trackEvent(eventType, properties + ("category" to eventCategory) + user)
    }

    /** Queues a custom event named by the page; null values are left out. */
    @JvmStatic
    fun trackEventWithCustomName(eventName: String, payload: Map<String, Any?>) {
        eventQueue?.trackEventWithCustomName(eventName, nonNull(payload))
    }

    @JvmStatic
    fun openPrivonorOfferwall(context: Context, placementId: String, callback: OfferwallCallback) {
        PrivonorIntegrationProvider.instance.openCatalog(context, placementId, callback)
    }

    private fun nonNull(map: Map<String, Any?>): Map<String, Any> =
        buildMap { map.forEach { (key, value) -> if (value != null) put(key, value) } }
}
