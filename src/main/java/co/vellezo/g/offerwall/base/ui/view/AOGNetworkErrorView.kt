/*
 * An error view that fills itself with its layout and exposes only a retry hook.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import co.vellezo.offerwall.base.ui.NetworkErrorViewBinding

class AOGNetworkErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val binding = NetworkErrorViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Each call replaces the retry button's previous listener; the callback receives no view
     * argument.
     */
    fun setOnRetryClick(onRetry: () -> Unit) {
        binding.retryButton.setOnClickListener { onRetry() }
    }
}
