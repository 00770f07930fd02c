/*
 * Builds a ListPagerBinding for ListPagerActivity by looking up six child views in a fixed order:
 * divider, network error view, terms text, pager, tab and toolbar. Each lookup runs only after the
 * previous one succeeded, and the shared id variable always holds the last id tried. When the
 * chain stops early, id therefore names the view that was not found. The divider is only checked
 * for presence and is not kept in the binding.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar
import co.vellezo.g.offerwall.base.ui.view.AOGNetworkErrorView
import co.vellezo.g.offerwall.base.ui.view.AOGTextView
import com.google.android.material.tabs.TabLayout

/**
 * Inflates aog_activity_list_pager and binds its required child views, failing with the name of the first missing one.
 */
internal class ListPagerActivityBinder(private val activity: ListPagerActivity) : () -> ListPagerBinding {

    override fun invoke(): ListPagerBinding {
        // Inflated with a null parent and attachToRoot false, so the root gets no parent layout
        // params and is not added to any view hierarchy here.
        val rootView = activity.layoutInflater.inflate(R.layout.aog_activity_list_pager, null, false)
        // Declared outside the nested checks so the failure path after them can report whichever
        // id was being looked up when a check failed.
        var id: Int
        id = R.id.divider

        // Example: if divider and list_network_error_view are found but list_terms is missing, id
        // stays at R.id.list_terms and the exception names that resource.
        if (ViewBindings.findChildViewById<View>(rootView, id) != null) {
            id = R.id.list_network_error_view

            val listNetworkErrorView = ViewBindings.findChildViewById<AOGNetworkErrorView>(rootView, id)
            if (listNetworkErrorView != null) {
                id = R.id.list_terms

                val listTerms = ViewBindings.findChildViewById<AOGTextView>(rootView, id)
                if (listTerms != null) {
                    id = R.id.pager

                    val pager = ViewBindings.findChildViewById<ViewPager2>(rootView, id)
                    if (pager != null) {
                        id = R.id.tab

                        val tab = ViewBindings.findChildViewById<TabLayout>(rootView, id)
                        if (tab != null) {
                            id = R.id.toolbar

                            val toolbar = ViewBindings.findChildViewById<AOGBaseToolbar>(rootView, id)
                            if (toolbar != null) {
                                // Reached only when all six lookups are non-null. The cast assumes
                                // the layout root is a ConstraintLayout and throws
                                // ClassCastException otherwise. The arguments go in a different
                                // order from the lookups: pager, toolbar, error view, terms, tab.
                                return ListPagerBinding(
                                    rootView  as ConstraintLayout,
                                    pager,
                                    toolbar,
                                    listNetworkErrorView,
                                    listTerms,
                                    tab
                                )
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the full package:type/entry name of the failing id, which makes
        // the error message readable.
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}
