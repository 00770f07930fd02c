package com.milavia.sdk.privonor.spi

import com.milavia.sdk.privonor.NoOpPrivonorIntegration

/**
 * Entry point for obtaining the [PrivonorIntegration] used by this build.
 */
internal object PrivonorIntegrationProvider {

    /** Returns the [PrivonorIntegration] instance for this build. */
    val instance: PrivonorIntegration
        get() = NoOpPrivonorIntegration
}
