/*
 * Supplies one ListFragment page per tabInfos entry to a ViewPager2, giving each page its position
 * and tab slug as arguments.
 */
package co.vellezo.offerwall.base.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import co.vellezo.g.offerwall.base.ui.list.ListFragment
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTabInfo

class ListPagerAdapter(
    activity: ListPagerActivity
) : FragmentStateAdapter(activity) {

    /**
     * Filled from outside this adapter. getItemCount reads its size, so the pager only sees
     * changes after the adapter is notified.
     */
    val tabInfos = ArrayList<AOGTabInfo>()

    override fun getItemCount(): Int {
        return tabInfos.size
    }

    override fun createFragment(position: Int): Fragment {
        // tabInfos is indexed directly, so position must be below its current size.
        val slug = tabInfos[position].tab.slug

        return ListFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("tabSlug", slug)
            }
        }
    }
}
