/*
 * Bridges JavaScript calls to the global offerwall SDK, whose settings live on the static
 * VellezoGlobal object. Each method posts its work to the main thread's message queue and returns
 * at once. The SDK calls therefore run later, in the order they were posted, and any exception
 * surfaces on the main thread rather than to the JavaScript caller.
 */
package world.mnetplus.vellezo

import android.os.Handler
import android.os.Looper
import co.vellezo.offerwall.base.VellezoGlobalConfig
import co.vellezo.offerwall.base.VellezoGlobalRewardButtonType
import co.vellezo.offerwall.base.ui.VellezoGlobal
import co.vellezo.offerwall.model.VellezoGlobalServer
import com.facebook.fbreact.specs.NativeVellezoGlobalSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeVellezoGlobalModule(reactContext: ReactApplicationContext) : 
    NativeVellezoGlobalSpec(reactContext) {
    
    val handler = Handler(Looper.getMainLooper())

    private fun runOnMainThread(action: () -> Unit) {
        // Each call makes a new handler on the main looper. Posting queues the action instead of
        // running it inline, even when the caller is already on the main thread.
        Handler(Looper.getMainLooper()).post { action() }
    }

    override fun getName() = NAME

    override fun initialize(pubId: String?, env: String?) {
        runOnMainThread {
            // A null pubId skips SDK initialization, but the server choice below still applies.
            pubId?.let { VellezoGlobal.initialize(reactApplicationContext, pubId) }
            // Only the exact string development picks the development server. Any other value,
            // including null, picks production.
            if (env == "development") {
                VellezoGlobal.server = VellezoGlobalServer.DEVELOPMENT
            } else {
                VellezoGlobal.server = VellezoGlobalServer.PRODUCTION
            }
        }
    }

    override fun setUserId(uid: String?) {
        runOnMainThread {
            VellezoGlobal.uid = uid
        }
    }

    override fun clearUserId() {
        runOnMainThread {
            // This clears the SDK's stored data rather than just setting uid to null.
            VellezoGlobal.clearData()
        }
    }

    override fun showOfferwall() {
        runOnMainThread {
            // The config is rebuilt and applied on every show, with the reward button in icon
            // style.
            val config = VellezoGlobalConfig(rewardButtonType = VellezoGlobalRewardButtonType.ICON)
            VellezoGlobal.setConfig(config)
            VellezoGlobal.showOfferwall()
        }
    }

    companion object {
        const val NAME = "NativeVellezoGlobal"
    }
}
