/*
 * Forwards the publisher app's settings to VellezoInternal's shared state and opens the list
 * screen. initialize must run before showOfferwall, and changing the server or the user drops the
 * cached ads.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerActivity
import co.vellezo.offerwall.utils.VellezoLogger

/**
 * The classic offerwall SDK as the publisher app calls it.
 */
object Vellezo {
    val debugEnable: Boolean
        get() = VellezoInternal.debugEnable

    fun initialize(context: Context, pubId: String?) {
        VellezoInternal.initialize(context, pubId)
    }

    fun setServer(server: Server) {
        VellezoInternal.server = server
        // The server setter has already rebuilt serverInfo; the API client and the cached ads
        // still belong to the old server, so both are reset.
        LogicListApi.reInit()
        VellezoInternal.adRepository.clearAll()
    }

    fun setDebugEnabled(enabled: Boolean) {
        VellezoInternal.debugEnable = enabled
    }

    /** Another user has other ads: the cached ones are dropped. */
    fun setUid(uid: String?) {
        // Comparing before assigning means that setting the same uid again keeps the cache; null
        // counts as a distinct user.
        if (uid != VellezoInternal.uid) VellezoInternal.adRepository.clearAll()
        VellezoInternal.uid = uid
    }

    fun setBirthYear(birthYear: Int) {
        VellezoInternal.birthYear = birthYear
    }

    fun setGender(gender: Gender) {
        VellezoInternal.gender = gender
    }

    fun setConfig(config: VellezoConfig) {
        VellezoInternal.config = config
    }

    /**
     * Returns the device clock plus the stored server offset, in milliseconds.
     */
    fun getServerTime(): Long = VellezoInternal.serverTime()

    /** Opens the offerwall list; needs initialize first. */
    fun showOfferwall() {
        val context = VellezoInternal.shared?.context ?: run {
            VellezoLogger.e("showOfferwall before initialize")
            return
        }
        // NEW_TASK is needed because the stored context is the application context, not an
        // activity.
        context.startActivity(Intent(context, OfwListPagerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
