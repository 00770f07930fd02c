/*
 * Factory lambda that builds a new ListPagerAdapter for the given activity each time it is
 * invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity

class ListPagerAdapterInitializer(
    private val activity: ListPagerActivity
) : () -> ListPagerAdapter {
    override fun invoke(): ListPagerAdapter {
        return ListPagerAdapter(activity)
    }
}
