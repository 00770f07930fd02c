package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment

internal class ListEmptyAdapterFactory(private val fragment: ListFragment) :
    () -> EmptyStateAdapter {
    override fun invoke(): EmptyStateAdapter {
        val emptyText = fragment.getString(R.string.aog_list_empty_text)
        val macroParsedText =
            fragment.macro(emptyText)

        return EmptyStateAdapter(macroParsedText)
    }
}
