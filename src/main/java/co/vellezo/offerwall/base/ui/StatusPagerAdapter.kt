/*
 * Drives a ViewPager2 on the status screen. The page count always equals the size of the tabs
 * list, and each page gets a new fragment whose arguments carry its position and tab slug.
 */
package co.vellezo.offerwall.base.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import co.vellezo.g.offerwall.base.ui.status.AOGStatusListFragment
import co.vellezo.g.offerwall.base.ui.status.StatusFragment
import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTabInfo

/**
 * Pager adapter that creates a [StatusFragment] for each status tab.
 */
class StatusPagerAdapter(
    activity: StatusPagerActivity,
) : FragmentStateAdapter(activity) {
    /**
     * Starts empty, so getItemCount is 0 and no pages show until tabs are added.
     * FragmentStateAdapter only sees later changes to this list after a notify call.
     */
    internal val tabs = arrayListOf<AOGTabInfo>()

    override fun getItemCount(): Int = tabs.size

    /**
     * position must lie in 0 until tabs.size; any other value makes tabs[position] throw
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        val tabInfo = tabs[position]
        val tabSlug = tabInfo.tab.slug
        val fragment: AOGStatusListFragment = StatusFragment()
        val bundle = Bundle()
        // Passing these values through a Bundle lets the fragment get them back after it is
        // recreated from saved state.
        bundle.putInt("position", position)
        bundle.putString("tabSlug", tabSlug)
        fragment.arguments = bundle
        return fragment
    }
}
