/*
 * Builds an EmptyStateAdapter whose text is the list-empty string after the list fragment's macro
 * has filled it in.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.AOGListFragment
import co.vellezo.g.offerwall.base.ui.list.ListFragment

internal class ListEmptyAdapterFactory(private val fragment: ListFragment) :
    () -> EmptyStateAdapter {
    override fun invoke(): EmptyStateAdapter {
        // The assignment only compiles because ListFragment is an AOGListFragment, which supplies
        // macro.
        val listFragment: AOGListFragment = fragment

        val emptyText = listFragment.getString(R.string.aog_list_empty_text)
        val macroParsedText =
            listFragment.macro(emptyText)

        // A new adapter is made on every invoke; nothing is cached.
        return EmptyStateAdapter(macroParsedText)
    }
}
