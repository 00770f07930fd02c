package com.elnolin.dexopsagent.common.information

import android.app.Application

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.elnolin.dexopsagent.common.logger.Log

import java.util.concurrent.atomic.AtomicBoolean

class InstallReferrerInfo(private val application: Application) {
    companion object {
        private const val TAG = "InstallReferrerInfo"
    }

    data class InstallReferrerInfoVO(
        val referrerUrl: String,
        val referrerClickTime: Long,
        val appInstallTime: Long,
        val instantExperienceLaunched: Boolean
    )

    /**
     * completion runs at most once per call. It receives null for any non-OK response, any
     * exception or a disconnect.
     */
    fun getInstallReferrer(completion: (InstallReferrerInfoVO?) -> Unit) {
        /**
         * Each call has its own client: the connection is ended after its result, and an ended
         * client can't connect again.
         */
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(application).build()
        val isCompleted = AtomicBoolean(false)

        /**
         * Both listener callbacks can fire for one connection. This guard drops the later result
         * so the caller never gets a second answer.
         */
        fun safeCompletion(info: InstallReferrerInfoVO?) {
            if (isCompleted.compareAndSet(false, true)) { // Atomic check to avoid moore than once response, for example. When client doing disconnect..
                completion(info)
            }
        }

        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                try {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Connection established. Use referrerClient.installReferrer to get referrer details.
                            val referrerDetails = referrerClient.installReferrer

                            val referrerUrl = referrerDetails.installReferrer
                            // Converts seconds to milliseconds as Long, e.g. 1700000000 s becomes
                            // 1700000000000 ms.
                            val referrerClickTime = referrerDetails.referrerClickTimestampSeconds * 1000 // referrerClickTimestampSeconds is in sec
                            val appInstallTime = referrerDetails.installBeginTimestampSeconds * 1000 // installBeginTimestampSeconds is in sec
                            val instantExperienceLaunched = referrerDetails.googlePlayInstantParam
                            val info = InstallReferrerInfoVO(referrerUrl, referrerClickTime, appInstallTime, instantExperienceLaunched)
                            safeCompletion(info)
                        }
                        // These codes, like any other non-OK code, only log and report null.
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            // Connection couldn't be established.
                            Log().info( TAG, "Connection couldn't be established")
                            safeCompletion(null)
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            // API not available on the current Play Store app.
                            Log().info( TAG, "API not available on the current Play Store app")
                            safeCompletion(null)
                        }
                        else -> {
                            Log().info( TAG, "unknown issues")
                            safeCompletion(null)
                        }
                    }
                } catch (e: Exception) {
                    Log().info( TAG, "getInstallReferrer ${e.localizedMessage}")
                    safeCompletion(null)
                } finally {
                    // The connection is ended after every setup result, so each call opens and
                    // closes its own connection. Errors from endConnection are swallowed.
                    kotlin.runCatching { referrerClient.endConnection() } // Always close the connection safely
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                Log().info( TAG, "onInstallReferrerServiceDisconnected")
                safeCompletion(null)

                kotlin.runCatching { referrerClient.endConnection() } // Always close the connection safely
            }
        })
    }
}
