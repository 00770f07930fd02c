/*
 * Builds a StatusPagerBinding for StatusPagerActivity by checking six child views in turn:
 * divider, footer, pager, tab, network error view and toolbar. A later lookup runs only once every
 * earlier one has returned a view. The divider is only tested for presence and is not passed into
 * the binding; the other five become its fields.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar
import co.vellezo.g.offerwall.base.ui.view.AOGNetworkErrorView
import co.vellezo.g.offerwall.base.ui.view.AOGTextView
import com.google.android.material.tabs.TabLayout

/**
 * Inflates aog_activity_status and binds its required child views, failing with the name of the first missing one.
 */
internal class StatusActivityBinder(private val activity: StatusPagerActivity) : () -> StatusPagerBinding {

    override fun invoke(): StatusPagerBinding {
        // Inflated with no parent and without attaching, so the returned root is detached and has
        // no parent layout params.
        val rootView  = activity.layoutInflater.inflate(R.layout.aog_activity_status, null, false)
        // Updated just before each lookup, so after the nested ifs it holds the id of the first
        // view that came back null.
        var id: Int
        id = R.id.aog_status_divider

        // Example: if the divider, footer and pager are found but aog_status_tab is not, id is
        // left at R.id.aog_status_tab and the error reports that name.
        if (ViewBindings.findChildViewById<View>(rootView, id) != null) {
            id = R.id.aog_status_footer

            val aogStatusFooter = ViewBindings.findChildViewById<AOGTextView>(rootView, id)
            if (aogStatusFooter != null) {
                id = R.id.aog_status_pager

                val aogStatusPager = ViewBindings.findChildViewById<ViewPager2>(rootView, id)
                if (aogStatusPager != null) {
                    id = R.id.aog_status_tab

                    val aogStatusTab = ViewBindings.findChildViewById<TabLayout>(rootView, id)
                    if (aogStatusTab != null) {
                        id = R.id.status_network_error_view

                        val statusNetworkErrorView =
                            ViewBindings.findChildViewById<AOGNetworkErrorView>(rootView, id)
                        if (statusNetworkErrorView != null) {
                            id = R.id.toolbar

                            val toolbar = ViewBindings.findChildViewById<AOGBaseToolbar>(rootView, id)
                            if (toolbar != null) {
                                // Runs only when all lookups succeed. The root cast throws
                                // ClassCastException if the layout's root is not a
                                // ConstraintLayout. The arguments are ordered pager, toolbar,
                                // error view, footer, tab, not in lookup order.
                                return StatusPagerBinding(
                                    rootView as ConstraintLayout,
                                    aogStatusPager,
                                    toolbar,
                                    statusNetworkErrorView,
                                    aogStatusFooter,
                                    aogStatusTab,
                                )
                            }
                        }
                    }
                }
            }
        }

        // Converts the failing id into its full resource name for the message; the exception type
        // is NullPointerException even though nothing was dereferenced.
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}
