/*
 * Public entry point that forwards initialization, offerwall display, data clearing, configuration
 * and settings to VellezoGlobalBase. It holds no state of its own; every property reads and writes
 * the base directly.
 */
package co.vellezo.offerwall.base.ui

import android.content.Context

import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.base.VellezoGlobalConfig
import co.vellezo.offerwall.base.VellezoGlobalLoginListener
import co.vellezo.offerwall.model.VellezoGlobalServer
import co.vellezo.g.offerwall.model.entity.AOGRegion

object VellezoGlobal {
    fun initialize(context: Context, pubId: String) {
        // The SDK version string and VellezoGlobalDefaults are handed to the base on every
        // initialize call.
        VellezoGlobalBase.initialize(context, pubId, "0.11.2", VellezoGlobalDefaults)
    }

    /**
     * Calls the base's no-argument showOfferwall rather than the overload below with its default
     * values.
     */
    fun showOfferwall() {
        VellezoGlobalBase.showOfferwall()
    }

    /**
     * Every option defaults to null except keepParent, which defaults to true. All of them are
     * passed through unchanged.
     */
    fun showOfferwall(
        language: String? = null,
        country: String? = null,
        campaignId: Int? = null,
        keepParent: Boolean = true,
        tabSlug: String? = null,
    ) {
        VellezoGlobalBase.showOfferwall(language, country, campaignId, keepParent, tabSlug)
    }

    fun clearData() {
        VellezoGlobalBase.clearData()
    }

    var debugEnable: Boolean
        get() = VellezoGlobalBase.debugEnable
        set(value) {
            VellezoGlobalBase.debugEnable = value
        }

    var server: VellezoGlobalServer
        get() = VellezoGlobalBase.vellezoGlobalServer
        set(value) {
            VellezoGlobalBase.vellezoGlobalServer = value
        }

    /**
     * Setting a non-null code wraps it in a new AOGRegion. Setting null leaves the current region
     * unchanged, so this property cannot clear it.
     */
    var targetRegion: String?
        get() = VellezoGlobalBase.targetRegion?.country
        set(value) {
            value?.let { VellezoGlobalBase.targetRegion = AOGRegion(it) }
        }

    var uid: String?
        get() = VellezoGlobalBase.uid
        set(value) {
            VellezoGlobalBase.uid = value
        }

    var isTester: Boolean
        set(value) {
            VellezoGlobalBase.isTester = value
        }
        get() = VellezoGlobalBase.isTester

    fun setConfig(config: VellezoGlobalConfig) {
        VellezoGlobalBase.setConfig(config)
    }

    /**
     * Stores the listener on the base, replacing any listener set earlier.
     */
    fun setLoginListener(listener: VellezoGlobalLoginListener) {
        VellezoGlobalBase.vellezoGlobalLoginListener = listener
    }
}
