package co.vellezo.g.offerwall.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import co.vellezo.offerwall.base.VellezoGlobalBase

/** When the app goes to the background, the completes and histories are dropped: they may change meanwhile. */
class AOGLifecycleEventObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            VellezoGlobalBase.clearBackgroundCache()
        }
    }
}
