/*
 * Builds a WebActivityBinding by inflating the web layout and looking up its web view, network
 * error view and toolbar by ID. A missing ID throws a NullPointerException that names the
 * resource.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar
import co.vellezo.g.offerwall.base.ui.view.AOGNetworkErrorView
import co.vellezo.g.offerwall.base.ui.web.DefaultWebActivity

internal class WebActivityInflater(private val activity: DefaultWebActivity) :
    () -> WebActivityBinding {
    override fun invoke(): WebActivityBinding {
        // With a null parent and attachToRoot false, the root comes back unattached to any view.
        val root = activity.layoutInflater.inflate(R.layout.aog_activity_web, null, false)

        val aogWeb = findRequiredView<WebView>(root, R.id.aog_web)
        val webNetworkErrorView = findRequiredView<AOGNetworkErrorView>(root, R.id.web_network_error_view)
        val webToolbar = findRequiredView<AOGBaseToolbar>(root, R.id.web_toolbar)

        // The cast throws a ClassCastException if the layout's root is not a ConstraintLayout. The
        // arguments are positional and must match the binding constructor's order.
        return WebActivityBinding(root as ConstraintLayout, aogWeb, webNetworkErrorView, webToolbar)
    }

    // Throws with the resource name of the first view missing from the layout.
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
