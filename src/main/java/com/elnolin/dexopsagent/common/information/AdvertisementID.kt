/*
 * Supplies advertising identifiers to callers through a callback. It fetches them from Google Play
 * services on a background thread and caches a usable result. The first caller starts a fetch on a
 * single-thread executor, and callers arriving during it are queued so they all get the same
 * result. Callers that come soon after a failed fetch get a fallback value at once. The cache,
 * queue and fetch state live in the companion object under one lock, so every instance shares
 * them, and init creates the single instance and starts the first fetch.
 */
package com.elnolin.dexopsagent.common.information

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import com.elnolin.dexopsagent.common.logger.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AdvertisementID private constructor(private val application: Application) {

    /**
     * Result handed to callbacks; trackingAuthorizationStatus is "authorized" or "denied" from a
     * real fetch, and "error" for fallback values.
     */
    data class AdvertisementInfo(
        val adId: String,
        val idfv: String,
        val oaId: String,
        val trackingAuthorizationStatus: String
    )

    /**
     * Each call delivers one result to completion, on callbackExecutor when given. Otherwise it
     * runs on the thread that produced the result: the caller's thread for cached or fallback
     * values, or the fetch thread for queued ones.
     */
    fun advertisingInfo(
        callbackExecutor: Executor? = null,
        completion: (AdvertisementInfo) -> Unit
    ) {
        /**
         * Fast path without the lock; cachedInfo is volatile and is only ever set, never cleared.
         */
        cachedInfo?.let {
            executeCompletion(callbackExecutor, it, completion)
            return
        }

        // An answer found under the lock is given after it is released, so a slow completion
        // can't hold the lock.
        val ready = synchronized(lock) {
            cachedInfo?.let {
                return@synchronized it
            }

            val now = System.currentTimeMillis()

            // A fetch finished recently without a usable result: answer with the fallback
            if (!isFetching && now - lastFetchTime < RETRY_INTERVAL_MS) {
                return@synchronized fallback()
            }

            pendingCompletions.add { info ->
                executeCompletion(callbackExecutor, info, completion)
            }

            // A fetch is already running, and the completion just queued runs when it finishes;
            // this return also leaves the synchronized block.
            if (isFetching) return

            isFetching = true
            lastFetchTime = now
            null
        }
        ready?.let {
            executeCompletion(callbackExecutor, it, completion)
            return
        }

        /**
         * The blocking Play services call runs off the caller's thread, and any exception becomes
         * the fallback, so queued callers are still answered.
         */
        ownExecutor.execute {
            val info = try {
                fetch()
            } catch (e: Exception) {
                Log().info(TAG, "fetch error = [ ${e.localizedMessage} ]")
                fallback()
            }

            val queue: List<(AdvertisementInfo) -> Unit>
            synchronized(lock) {
                // Only a real ID is cached, so a fallback or the default ID (used when the client
                // gives none) is fetched again on a call after RETRY_INTERVAL_MS.
                if (info.trackingAuthorizationStatus != "error" &&
                    info.adId != DEFAULT_AD_ID
                ) {
                    cachedInfo = info
                }
                isFetching = false
                // The queue is copied and cleared under the lock, then run outside it, so slow
                // completions don't block new callers.
                queue = pendingCompletions.toList()
                pendingCompletions.clear()
            }

            queue.forEach {
                try { it(info) }
                catch (t: Throwable) {
                    Log().info(TAG, "completion error = [ ${t.localizedMessage} ]")
                }
            }
        }
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class
    )
    private fun fetch(): AdvertisementInfo {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
        val adId = adInfo.id ?: DEFAULT_AD_ID
        val status = if (adInfo.isLimitAdTrackingEnabled) "denied" else "authorized"
        val idfv = getSSAID()

        // oaId is the ad ID without hyphens, prefixed with "i_"; for example "ab-cd" gives
        // "i_abcd".
        val idfa = adId.replace("-", "")

        return AdvertisementInfo(
            adId = adId,
            idfv = idfv,
            oaId = "i_$idfa",
            trackingAuthorizationStatus = status
        )
    }

    private fun fallback(): AdvertisementInfo =
        AdvertisementInfo(
            DEFAULT_AD_ID,
            getSSAID(),
            "i_${DEFAULT_AD_ID.replace("-", "")}",
            "error"
        )

    private fun executeCompletion(
        executor: Executor?,
        info: AdvertisementInfo,
        completion: (AdvertisementInfo) -> Unit
    ) {
        if (executor != null) {
            executor.execute {
                try { completion(info) }
                catch (t: Throwable) {
                    Log().info(TAG, "callback error = [ ${t.localizedMessage} ]")
                }
            }
        } else {
            try { completion(info) }
            catch (t: Throwable) {
                Log().info(TAG, "callback error = [ ${t.localizedMessage} ]")
            }
        }
    }

    @SuppressLint("HardwareIds")
    private fun getSSAID(): String {
        val ssaid = Settings.Secure.getString(
            application.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        return ssaid
    }

    companion object {
        private const val TAG = "AdvertisementID"
        private const val DEFAULT_AD_ID = "00000000-0000-0000-0000-000000000000"
        private const val RETRY_INTERVAL_MS = 2000L

        @Volatile private var instance: AdvertisementID? = null

        private val lock = Any()
        @Volatile private var isFetching = false
        private var lastFetchTime = 0L
        private val pendingCompletions =
            mutableListOf<(AdvertisementInfo) -> Unit>()

        @Volatile private var cachedInfo: AdvertisementInfo? = null
        private val ownExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Double-checked locking on the companion keeps one instance, and only a call that first
         * saw no instance starts the warm-up fetch.
         */
        fun init(application: Application): AdvertisementID {
            Log().debug(TAG, "AdvertisementID init")
            val shared = instance
            val newIns = shared == null
            val ins = shared ?: synchronized(this) {
                instance ?: AdvertisementID(application).also { instance = it }
            }
            if (newIns) {
                ins.advertisingInfo { info ->
                    Log().debug(TAG, "AdvertisementID init 광고 ID = [ ${info.adId} ]")
                }
            }
            return ins
        }

        fun shared(application: Application): AdvertisementID =
            instance ?: init(application)
    }
}
