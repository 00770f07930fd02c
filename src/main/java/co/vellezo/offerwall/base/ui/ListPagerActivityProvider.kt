/*
 * Returns the fragment's host activity cast to ListPagerActivity. requireActivity throws when the
 * fragment is not attached, and the cast throws when the fragment is hosted by any other activity.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity

internal class ListPagerActivityProvider(private val fragment: ListFragment) : () -> ListPagerActivity {
    override fun invoke(): ListPagerActivity = fragment.requireActivity() as ListPagerActivity
}
