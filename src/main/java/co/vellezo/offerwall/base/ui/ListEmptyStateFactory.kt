package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment

internal class ListEmptyStateFactory(private val fragment: ListFragment) : () -> ListEmptyState {
    /**
     * Builds a new state on each call; the empty text passes through fragment.macro first.
     */
    override fun invoke(): ListEmptyState = ListEmptyState(
        emptyMessage = fragment.macro(fragment.getString(R.string.aog_list_empty_text)),
        onItemClick = ListAdClickHandler(fragment),
        onInProgressClick = SectionInProgressClickReference(fragment),
    )
}
