/*
 * Hosts tabbed pages in a ViewPager linked to a TabLayout, along with a toolbar, an error view, a
 * terms link and a floating footer. onCreate sets the content from the lazily built binding and
 * wires the retry and terms actions. setTabsInfo attaches the pager adapter and tab mediator on
 * its first call, then replaces the tab list in place on every call. Footer show and hide requests
 * each launch a coroutine that calls dispatchAnimationLocked. animationState starts at
 * ANIMATION_STATE_NONE and animationMutex starts unlocked; both are exposed as fields.
 */
package co.vellezo.g.offerwall.base.ui.list

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import co.vellezo.offerwall.base.ui.HideFooterAction
import co.vellezo.offerwall.base.ui.ListPagerActivityBinder
import co.vellezo.offerwall.base.ui.ListPagerAdapterInitializer
import co.vellezo.offerwall.base.ui.ListPagerBinding
import co.vellezo.offerwall.base.ui.dispatchAnimationLocked
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.base.ui.RetryClickAction
import co.vellezo.offerwall.base.ui.ShowFooterAction
import co.vellezo.offerwall.base.ui.TermsClickAction
import co.vellezo.g.offerwall.base.ui.ext.setBaseToolbar
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.offerwall.common.view.setOnAODebounceClickListener
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ListPagerActivity : AOGListPagerActivity() {

    @JvmField
    var animationState = ANIMATION_STATE_NONE
    @JvmField
    val animationMutex = Mutex()
    /**
     * First read in onCreate by setContentView, so every later member sees the same inflated
     * views.
     */
    val binding: ListPagerBinding by lazy(ListPagerActivityBinder(this))
    private val listPagerAdapter by lazy(ListPagerAdapterInitializer(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setBaseToolbar(binding.toolbar)
        binding.errorView.setOnRetryClick(RetryClickAction(this))
        binding.listTerms.setOnAODebounceClickListener(action = TermsClickAction(this))
    }

    override fun setNavigationTitle(title: String?) {
        // A null title falls back to the default list title string.
        binding.toolbar.setTitle(title ?: getString(R.string.aog_list_title))
    }

    override fun setTabsInfo(tabsInfo: List<AOGTabInfo>, selectTabSlug: String?) {
        // The adapter is null only on the first call, so the mediator is created and attached only
        // once.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter = listPagerAdapter
            // The title lambda reads tabInfos at the time it runs, so names follow whatever list
            // the adapter currently holds.
            TabLayoutMediator(binding.tab, binding.viewPager) {tab, position ->
                tab.text = listPagerAdapter.tabInfos[position].tab.name
            }.attach()
        }

        // The adapter's list is replaced in place, then fully refreshed so the pages, the tab
        // count and (through the mediator's title lambda) the tab names follow the new list.
        listPagerAdapter.apply {
            tabInfos.clear()
            tabInfos.addAll(tabsInfo)
            notifyDataSetChanged()
        }

        if (selectTabSlug != null) {
            // Takes the first tab whose slug matches. Because tabsInfo was just copied into the
            // adapter, this index is also the adapter's page index.
            val index = tabsInfo.indexOfFirst { it.tab.slug == selectTabSlug }
            // An unknown slug gives -1 and leaves the current page as it is.
            if (index != -1) {
                // false jumps straight to the page without smooth scrolling.
                binding.viewPager.setCurrentItem(index, false)
            }
        }
    }

    private fun animationMutexAction(
        onAction: () -> Unit,
    ) {
        // Runs on the activity's lifecycle scope, so a pending action is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch { dispatchAnimationLocked(onAction) }
    }

    fun showFloatingFooter() {
        // Each call launches its own coroutine; calls are not merged.
        animationMutexAction(ShowFooterAction(this))
    }

    fun hideFloatingFooter() {
        animationMutexAction(HideFooterAction(this))
    }

    override fun showNetworkErrorView() {
        // Only shows the error view; the pager and tabs are left untouched.
        binding.errorView.visibility = View.VISIBLE
    }

    override fun hideNetworkErrorView() {
        binding.errorView.visibility = View.GONE
    }

    companion object {
        /**
         * Possible values of animationState.
         */
        private const val ANIMATION_STATE_NONE = 0
        private const val ANIMATION_STATE_UP = 1
        private const val ANIMATION_STATE_DOWN = 2
    }
}
