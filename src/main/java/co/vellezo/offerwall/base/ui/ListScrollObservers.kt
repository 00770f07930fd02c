package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.base.ui.list.ListFragment

/** Scrolling down hides the terms footer and scrolling up shows it; when the list settles, visible ads count as seen. */
internal class ImpressionScrollListener(private val fragment: ListFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) fragment.delayCollectImpression()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) fragment.listPagerActivity.hideFloatingFooter()
        else if (dy < 0) fragment.listPagerActivity.showFloatingFooter()
    }
}

/** New rows count as seen once shown. */
internal class ListAdapterDataObserver(private val fragment: ListFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = fragment.delayCollectImpression()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = fragment.delayCollectImpression()
}
