/*
 * Network-error view that inflates its layout and, when a publisher app module is configured, sets
 * the retry button's image from it. Clicks on that button are forwarded to the OnRetryListener the
 * caller supplies.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

class DefaultNetworkErrorView : VellezoNetworkErrorView {

    private val contentView =
        LayoutInflater.from(context).inflate(R.layout.vellezo_view_network_error, null)
    /**
     * The lazy lookup searches this view's children, and the constructor has already added
     * contentView before any caller can reach it.
     */
    private val btnRetry: ImageButton? by lazy { findViewById<ImageButton>(R.id.btn_retry) }

    constructor(context: Context) : super(context) {
        // With no shared instance or module, the image from the layout stays.
        VellezoInternal.shared?.pubAppModule?.let {
            contentView.findViewById<ImageButton>(R.id.btn_retry)
                .setImageResource(it.networkErrorViewDrawableResId)
        }
        addView(contentView)
    }

    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        btnRetry?.setOnClickListener {
            onRetryListener.onRetry()
        }
    }
}
