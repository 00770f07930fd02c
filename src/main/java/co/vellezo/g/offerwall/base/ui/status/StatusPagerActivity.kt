/*
 * Concrete status screen. onCreate sets the content view, the toolbar and the retry action. Each
 * tab list replaces the pages of a ViewPager whose tab titles come from a TabLayoutMediator. The
 * error view is toggled by visibility, and the footer text is a string resource passed through
 * pubAppAssets.macro and then rendered as markdown.
 */
package co.vellezo.g.offerwall.base.ui.status

import android.os.Bundle
import android.view.View
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.base.ui.StatusActivityBinder
import co.vellezo.offerwall.base.ui.StatusPagerAdapter
import co.vellezo.offerwall.base.ui.StatusPagerAdapterFactory
import co.vellezo.offerwall.base.ui.StatusPagerBinding
import co.vellezo.offerwall.base.ui.StatusTabsInfoLoader
import co.vellezo.g.offerwall.base.ui.ext.setBaseToolbar
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.offerwall.common.ext.aoApplyMarkdown
import com.google.android.material.tabs.TabLayoutMediator

/**
 * [AOGStatusPagerActivity] 의 UI 구현
 *
 */
class StatusPagerActivity : AOGStatusPagerActivity() {
    /**
     * Lazy, so the layout is inflated the first time binding is read, here in setContentView.
     */
    private val binding: StatusPagerBinding by lazy(StatusActivityBinder(this))

    private val statusPagerAdapter: StatusPagerAdapter by lazy(StatusPagerAdapterFactory(this))

    /**
     * 화면 내 UI 초기화가 이루어지는 메소드
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate registers the LiveData observers, but LiveData delivers only once the
        // activity is started, so setContentView runs before any setter touches the views.
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 액션바 세팅
        setBaseToolbar(binding.toolbar, getString(R.string.aog_status_title), false, false)
        // The retry handler is an object built around this activity.
        binding.networkErrorView.setOnRetryClick(StatusTabsInfoLoader(this))
    }

    /**
     * The first call attaches the adapter and the mediator; later calls only replace the data.
     */
    override fun setStatusTabsInfo(statusTabsInfo: List<AOGTabInfo>) {
        // 어댑터 초기화는 한 번만...
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter = statusPagerAdapter
            // After attach, the mediator rebuilds the tabs when the adapter reports changes,
            // reading each title from tabs[position].
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = statusPagerAdapter.tabs[position].tab.name
            }.attach()
        }

        // 변경된 탭을 보여줍니다.
        statusPagerAdapter.tabs.clear()
        statusPagerAdapter.tabs.addAll(statusTabsInfo)
        // A full notify redraws every page and every tab title; an empty list leaves the pager
        // with no pages.
        statusPagerAdapter.notifyDataSetChanged()
    }

    /**
     * 네트워크 오류시 에러 레이아웃 숨김
     */
    override fun hideNetworkErrorView() {
        binding.networkErrorView.visibility = View.GONE
    }

    override fun setFooter(pubAppAssets: AOGPubAppAssets) {
        // The template is resolved on each call and expanded with the asset values by macro before
        // the markdown is applied.
        val format = getString(R.string.aog_status_footer_text_info)
        binding.footerText.text = pubAppAssets.macro(format).aoApplyMarkdown()
    }

    /**
     * 네트워크 오류시 에러 레이아웃 보임
     */
    override fun showNetworkErrorView() {
        binding.networkErrorView.visibility = View.VISIBLE
    }
}
