/*
 * Creates a new PubAdsAdapter on each call, wired to the ListFragment. The empty-list text is
 * aog_list_empty_text passed through fragment.macro, and item clicks and in-progress clicks go to
 * handlers bound to the same fragment.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment

internal class PubAdsAdapterFactory(private val fragment: ListFragment) : () -> PubAdsAdapter {
    override fun invoke(): PubAdsAdapter = PubAdsAdapter(
        emptyMessage = fragment.macro(fragment.getString(R.string.aog_list_empty_text)),
        onItemClick = ListAdClickHandler(fragment),
        onInProgressClick = SectionInProgressClickReference(fragment),
    )
}
