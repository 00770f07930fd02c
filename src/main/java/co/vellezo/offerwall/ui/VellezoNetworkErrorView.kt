package co.vellezo.offerwall.ui

import android.content.Context

/**
 * The view a screen shows over its content when the network fails, with a way to retry.
 */
abstract class VellezoNetworkErrorView(context: Context) : VellezoErrorView(context) {

    abstract fun setOnRetryListener(onRetryListener: OnRetryListener)

    interface OnRetryListener {
        fun onRetry()
    }
}
