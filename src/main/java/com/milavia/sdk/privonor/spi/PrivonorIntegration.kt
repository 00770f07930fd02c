package com.milavia.sdk.privonor.spi

import android.content.Context
import com.milavia.sdk.core.MilaviaSdkUser
import com.milavia.sdk.offerwall.OfferwallCallback

/**
 * Internal SPI contract for Privonor integration.
 *
 * The instance in use is obtained from [PrivonorIntegrationProvider].
 */
internal interface PrivonorIntegration {

    /**
     * Initializes the Privonor integration.
     *
     * @param context any [Context].
     * @param sdkHash SDK hash used for the Privonor integration.
     * @param user optional SDK user context.
     */
    fun initialize(context: Context, sdkHash: String, user: MilaviaSdkUser?)

    /**
     * Opens the offerwall for [placementId] and reports the result through [callback].
     */
    fun openCatalog(context: Context, placementId: String, callback: OfferwallCallback?)

    /**
     * Clears integration state for tests. The no-op implementation has nothing to clear.
     */
    fun resetForTesting()

    /**
     * Reports whether initialize has taken effect. The no-op implementation always returns false.
     */
    fun isInitialized(): Boolean

    /**
     * Returns `true` if [activityClassName] belongs to Privonor's activities.
     */
    fun isPrivonorActivity(activityClassName: String): Boolean
}
