/*
 * Builds an ActivityDetailBinding for the detail screen by hand. It inflates the detail layout,
 * looks up each child view by ID, and passes the found views to the binding in a fixed order.
 * Every lookup goes through findRequiredView, so the first absent ID stops construction with a
 * NullPointerException that names that resource. Some views are looked up only to confirm they
 * exist and are then dropped; the rest become binding fields. The activity is used only for its
 * layout inflater.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar
import co.vellezo.g.offerwall.base.ui.view.AOGNetworkErrorView
import co.vellezo.g.offerwall.base.ui.view.AOGProgressBar
import co.vellezo.g.offerwall.base.ui.view.AOGTextView

internal class DetailActivityInflater(private val activity: DetailActivity) :
    () -> ActivityDetailBinding {
    /**
     * Each call inflates a fresh view tree; nothing is cached between calls.
     */
    override fun invoke(): ActivityDetailBinding {
        // With a null parent and attachToRoot false, this returns the layout's own root
        // unattached, and nothing here adds it to the activity.
        val root = activity.layoutInflater.inflate(R.layout.aog_activity_detail, null, false)

        // Views that are only required to exist are checked in layout order, without being kept.
        val completed = findRequiredView<AOGTextView>(root, R.id.completed)
        val detailCta = findRequiredView<AOGTextView>(root, R.id.detail_cta)
        val detailNetworkErrorView = findRequiredView<AOGNetworkErrorView>(root, R.id.detail_network_error_view)
        findRequiredView<NestedScrollView>(root, R.id.detail_scroll_view)
        val detailSupport = findRequiredView<AOGTextView>(root, R.id.detail_support)
        val detailTitle = findRequiredView<AOGTextView>(root, R.id.detail_title)
        val detailWrapper = findRequiredView<ConstraintLayout>(root, R.id.detail_wrapper)
        // Both dividers are checked only as View, so a view of any type with these IDs passes.
        findRequiredView<View>(root, R.id.divider)
        findRequiredView<View>(root, R.id.divider2)
        val eventDescription = findRequiredView<AOGTextView>(root, R.id.event_description)
        val eventExpireDate = findRequiredView<AOGTextView>(root, R.id.event_expire_date)
        val eventGroup = findRequiredView<Group>(root, R.id.event_group)
        val eventTitle = findRequiredView<AOGTextView>(root, R.id.event_title)
        val events = findRequiredView<RecyclerView>(root, R.id.events)
        findRequiredView<ConstraintLayout>(root, R.id.footer)
        val icon = findRequiredView<AppCompatImageView>(root, R.id.icon)
        val iconGroup = findRequiredView<Group>(root, R.id.icon_group)
        findRequiredView<AOGTextView>(root, R.id.icon_label)
        val instructions = findRequiredView<AOGTextView>(root, R.id.instructions)
        findRequiredView<AOGTextView>(root, R.id.instructions_title)
        val notice = findRequiredView<AOGTextView>(root, R.id.notice)
        findRequiredView<ConstraintLayout>(root, R.id.notice_wrapper)
        val progress = findRequiredView<AOGProgressBar>(root, R.id.progress)
        val progressGroup = findRequiredView<Group>(root, R.id.progress_group)
        val progressText = findRequiredView<AOGTextView>(root, R.id.progress_text)
        val pubAppNotice = findRequiredView<AOGTextView>(root, R.id.pub_app_notice)
        val sharingNotice = findRequiredView<AOGTextView>(root, R.id.sharing_notice)
        findRequiredView<AOGTextView>(root, R.id.slash)
        val subTitle = findRequiredView<AOGTextView>(root, R.id.sub_title)
        val terms = findRequiredView<AOGTextView>(root, R.id.terms)
        findRequiredView<AOGTextView>(root, R.id.terms_title)
        val thumbnail = findRequiredView<AppCompatImageView>(root, R.id.thumbnail)
        val toolbar = findRequiredView<AOGBaseToolbar>(root, R.id.toolbar)
        val total = findRequiredView<AOGTextView>(root, R.id.total)

        // The root is cast to ConstraintLayout, so a layout whose top element has another type
        // fails here with a ClassCastException even when every ID was found. The arguments are
        // positional and must follow the binding constructor's parameter order. Neighbouring
        // fields of the same type, such as the many AOGTextView ones, would swap without any
        // compile error if reordered.
        return ActivityDetailBinding(
            root as ConstraintLayout,
            completed,
            detailCta,
            detailNetworkErrorView,
            detailSupport,
            detailTitle,
            detailWrapper,
            eventDescription,
            eventExpireDate,
            eventGroup,
            eventTitle,
            events,
            icon,
            iconGroup,
            instructions,
            notice,
            progress,
            progressGroup,
            progressText,
            pubAppNotice,
            sharingNotice,
            subTitle,
            terms,
            thumbnail,
            toolbar,
            total,
        )
    }

    // Throws with the resource name of the first view missing from the layout.
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
