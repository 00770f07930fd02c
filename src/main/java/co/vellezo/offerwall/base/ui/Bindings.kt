/*
 * Each class wraps a layout's root and the child views that screens and list holders read, and
 * getRoot always returns that root. Classes with a companion inflate inflate their layout and then
 * look up each child by ID through required. required throws NullPointerException naming the
 * missing ID, so an ID that is renamed or removed in a layout fails at inflation rather than on
 * first use. The other classes get their views through the constructor, except
 * ActivityDetailBinding, which also looks up its divider itself. Some properties are second names
 * for a view already held.
 */
package co.vellezo.offerwall.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import co.vellezo.g.offerwall.base.ui.view.AOGBadgeTextView
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar
import co.vellezo.g.offerwall.base.ui.view.AOGCtaButton
import co.vellezo.g.offerwall.base.ui.view.AOGNetworkErrorView
import co.vellezo.g.offerwall.base.ui.view.AOGProgressBar
import co.vellezo.g.offerwall.base.ui.view.AOGProgressStatus
import co.vellezo.g.offerwall.base.ui.view.AOGTextView
import com.google.android.material.tabs.TabLayout

// View bindings of the Global offerwall's layouts: the views their binders look up, under the names the screens read.

private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/**
 * Views of the list pager screen; footer returns the same object as listTerms, so both names act
 * on one view.
 */
class ListPagerBinding(
    private val rootView: ConstraintLayout,
    val viewPager: ViewPager2,
    val toolbar: AOGBaseToolbar,
    val errorView: AOGNetworkErrorView,
    val listTerms: AOGTextView,
    val tab: TabLayout,
) : ViewBinding {
    /** The terms footer that slides in and out. */
    val footer: AOGTextView get() = listTerms
    override fun getRoot() = rootView
}

/**
 * Holds the same kinds of views as ListPagerBinding, for the status pager, under its own names and
 * with no footer alias.
 */
class StatusPagerBinding(
    private val rootView: ConstraintLayout,
    val viewPager: ViewPager2,
    val toolbar: AOGBaseToolbar,
    val networkErrorView: AOGNetworkErrorView,
    val footerText: AOGTextView,
    val tabLayout: TabLayout,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Holds only the root and the recycler that the list fragment fills.
 */
class ListFragmentBinding(private val rootView: ConstraintLayout, val recycler: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Same shape as ListFragmentBinding, for the status list.
 */
class StatusFragmentBinding(private val rootView: ConstraintLayout, val statusRecycler: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The caller passes in every child except progressDivider.
 */
class ActivityDetailBinding(
    private val rootView: ConstraintLayout,
    val progressCount: AOGTextView,
    val detailCta: AOGTextView,
    val networkErrorView: AOGNetworkErrorView,
    val detailSupport: AOGTextView,
    val detailTitle: AOGTextView,
    val contentLayout: ConstraintLayout,
    val eventDescription: AOGTextView,
    val eventExpiresAt: AOGTextView,
    val eventLayout: Group,
    val eventTitle: AOGTextView,
    val eventList: RecyclerView,
    val thumbnailIcon: AppCompatImageView,
    val thumbnailIconLayout: Group,
    val detailInstructions: AOGTextView,
    val detailNotice: AOGTextView,
    val progressBar: AOGProgressBar,
    val progressLayout: Group,
    val progressText: AOGTextView,
    val pubAppNotice: AOGTextView,
    val sharingNotice: AOGTextView,
    val detailSubTitle: AOGTextView,
    val detailTerms: AOGTextView,
    val thumbnail: AppCompatImageView,
    val toolbar: AOGBaseToolbar,
    val progressTotal: AOGTextView,
) : ViewBinding {
    /**
     * Looked up when the binding is built, so constructing it throws NullPointerException if the
     * root has no view with ID slash.
     */
    val progressDivider: AOGTextView = rootView.required(R.id.slash)
    /** The icon in front of a network ad's thumbnail, whose blurred copy fills the thumbnail. */
    val backgroundImage: AppCompatImageView get() = thumbnailIcon
    override fun getRoot() = rootView
}

/**
 * The web screen's WebView, error view and toolbar, all passed in.
 */
class WebActivityBinding(
    private val rootView: ConstraintLayout,
    val aogWeb: WebView,
    val networkError: AOGNetworkErrorView,
    val webToolbar: AOGBaseToolbar,
) : ViewBinding {
    override fun getRoot() = rootView
}

class ToolbarBinding(
    private val rootView: View,
    val backButton: AppCompatImageView,
    val titleText: AOGTextView,
    val statusButton: AppCompatImageView,
    val supportButton: AppCompatImageView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ToolbarBinding {
            // The layout is attached to parent here, and with attachToRoot true LayoutInflater
            // returns parent itself, so rootView is the parent and each lookup below searches the
            // whole parent, not only the inflated toolbar.
            val root = inflater.inflate(R.layout.aog_base_toolbar, parent, true)
            // Each required call throws if its ID is absent, so all four IDs must exist under
            // parent.
            return ToolbarBinding(root, root.required(R.id.back), root.required(R.id.title), root.required(R.id.status), root.required(R.id.support))
        }
    }
}

class NetworkErrorViewBinding(private val rootView: View, val retryButton: AOGTextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): NetworkErrorViewBinding {
            // As with the toolbar, root is parent because the layout is attached, so the retry
            // button is found anywhere under parent.
            val root = inflater.inflate(R.layout.aog_network_error_view, parent, true)
            return NetworkErrorViewBinding(root, root.required(R.id.network_error_retry))
        }
    }
}

class CtaButtonBinding(
    private val rootView: ConstraintLayout,
    val chip: ConstraintLayout,
    val icon: AppCompatImageView,
    val reward: AOGTextView,
    val unit: AOGTextView,
    val subTop: AOGTextView,
    val subBottom: AOGTextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CtaButtonBinding {
            // Inflated unattached so that the return value is the layout's own ConstraintLayout
            // and the cast holds; the next line then attaches it to parent.
            val root = inflater.inflate(R.layout.aog_cta_button_view, parent, false) as ConstraintLayout
            parent.addView(root)
            return CtaButtonBinding(root, root.required(R.id.chip), root.required(R.id.icon), root.required(R.id.reward),
                root.required(R.id.unit), root.required(R.id.sub_top), root.required(R.id.sub_bottom))
        }
    }
}

/** A feed card (aog_feed_item). */
class CornerItemBinding(
    private val rootView: ConstraintLayout,
    val cornerView: View,
    val thumbnail: AppCompatImageView,
    val title: AOGBadgeTextView,
    val subtitle: AOGTextView,
    val ctaButton: AOGCtaButton,
    val multiRewardProgress: AOGProgressStatus,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CornerItemBinding {
            // Not attached to parent, since RecyclerView adds item views itself when it shows a
            // holder; the cast throws ClassCastException if the layout's root is not a
            // ConstraintLayout.
            val root = inflater.inflate(R.layout.aog_feed_item, parent, false) as ConstraintLayout
            return CornerItemBinding(root, root.required(R.id.thumbnail_container), root.required(R.id.thumbnail),
                root.required(R.id.title), root.required(R.id.sub_title), root.required(R.id.cta), root.required(R.id.progress_status))
        }
    }
}

/** A list row (aog_list_item); its icon frame is the corner view, which the status list calls the outline view. */
class OfferItemBinding(
    private val rootView: ConstraintLayout,
    val cornerView: View,
    val thumbnail: AppCompatImageView,
    val title: AOGBadgeTextView,
    val subtitle: AOGTextView,
    val ctaButton: AOGCtaButton,
    val multiRewardProgress: AOGProgressStatus,
) : ViewBinding {
    /**
     * Returns the same view as cornerView, the one looked up from thumbnail_container.
     */
    val outlineView: View get() = cornerView
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): OfferItemBinding {
            // Uses the same IDs as CornerItemBinding.inflate, on the list row layout, so both row
            // layouts must define all six IDs or required throws.
            val root = inflater.inflate(R.layout.aog_list_item, parent, false) as ConstraintLayout
            return OfferItemBinding(root, root.required(R.id.thumbnail_container), root.required(R.id.thumbnail),
                root.required(R.id.title), root.required(R.id.sub_title), root.required(R.id.cta), root.required(R.id.progress_status))
        }
    }
}

/** The "no ad in progress" row under a section (aog_progress_empty_item). */
class EmptyTitleItemBinding(private val rootView: ConstraintLayout, val emptyTitle: AOGTextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): EmptyTitleItemBinding {
            // Unattached like the other rows; its only text is aog_empty_title.
            val root = inflater.inflate(R.layout.aog_progress_empty_item, parent, false) as ConstraintLayout
            return EmptyTitleItemBinding(root, root.required(R.id.aog_empty_title))
        }
    }
}

/** The empty list's only row (aog_list_empty_item). */
class ListEmptyItemBinding(private val rootView: ConstraintLayout, val emptyTitle: AOGTextView) : ViewBinding {
    /**
     * Has no inflate of its own; whoever builds it supplies the root and the text view.
     */
    override fun getRoot() = rootView
}

/**
 * Holds an event row's CTA, container and title, all passed in.
 */
class EventItemBinding(
    private val rootView: ConstraintLayout,
    val cta: AOGCtaButton,
    val container: ConstraintLayout,
    val title: AOGTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The message text and the OK text of the SDK's dialog, both passed in.
 */
class VellezoDialogBinding(private val rootView: ConstraintLayout, val aogDialogMessage: AOGTextView, val aogDialogOk: AOGTextView) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Holds only the root and its loading image.
 */
class AogLoadingIndicatorBinding(private val rootView: ConstraintLayout, val loading: AppCompatImageView) : ViewBinding {
    override fun getRoot() = rootView
}
