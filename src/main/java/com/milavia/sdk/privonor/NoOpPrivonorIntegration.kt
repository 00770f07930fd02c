package com.milavia.sdk.privonor

import android.content.Context
import com.milavia.sdk.privonor.spi.PrivonorIntegration
import com.milavia.sdk.core.MilaviaSdkUser
import com.milavia.sdk.offerwall.OfferwallCallback
import com.milavia.sdk.utils.MilaviaLogger

/**
 * No-op implementation of [PrivonorIntegration] for builds without Privonor.
 *
 * Does not call any Privonor code. All state-check methods return `false` and
 * [openCatalog] completes with an error callback to inform the caller.
 */
internal object NoOpPrivonorIntegration : PrivonorIntegration {

    private const val TAG = "NoOpPrivonorIntegration"
    private const val DISABLED_MSG = "Privonor is not available in this build."

    /**
     * Keeps no state, so isInitialized still returns false after this call.
     */
    override fun initialize(context: Context, sdkHash: String, user: MilaviaSdkUser?) {
        MilaviaLogger.d(TAG, DISABLED_MSG)
    }

    override fun openCatalog(
        context: Context,
        placementId: String,
        callback: OfferwallCallback?,
    ) {
        MilaviaLogger.w(TAG, "$DISABLED_MSG (placementId=$placementId)")
        // The callback is nullable, so when none is given the failure shows up only in the log
        // warning above.
        callback?.onError(DISABLED_MSG)
    }

    override fun resetForTesting() {
        // no-op
    }

    override fun isInitialized(): Boolean = false

    /**
     * No class name is ever reported as an Privonor activity in this build.
     */
    override fun isPrivonorActivity(activityClassName: String): Boolean = false
}
