/*
 * Base screen that hosts the offerwall tabs and drives loading through an OfferwallViewModel the
 * tab fragments also use. onCreate first handles deep-link extras, then binds observers for tabs,
 * network errors, loading and title, which call into the abstract methods. Tab info reloads on
 * each resume unless the network is flagged off, and impressions are sent on each stop.
 */
package co.vellezo.g.offerwall.base.ui.list

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import co.vellezo.offerwall.base.EventObserver
import co.vellezo.offerwall.base.ImpressionTracker
import co.vellezo.offerwall.base.OfferwallViewModel
import co.vellezo.offerwall.base.PagerTabsObserver
import co.vellezo.offerwall.base.PagerNetworkErrorHider
import co.vellezo.offerwall.base.PagerProgressObserver
import co.vellezo.offerwall.base.PagerNetworkErrorShower
import co.vellezo.offerwall.base.PagerVmFactoryHolder
import co.vellezo.offerwall.base.TabInfoLoader
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.ui.detail.AOGDetailFrom
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.offerwall.common.ext.aoGetParcelableExtraAsClass
import kotlinx.coroutines.launch

abstract class AOGListPagerActivity : AOGBaseActivity() {

    abstract fun setTabsInfo(tabsInfo: List<AOGTabInfo>, selectTabSlug: String?)

    abstract fun setNavigationTitle(title: String?)

    abstract fun showNetworkErrorView()

    abstract fun hideNetworkErrorView()

    /**
     * Same factory as AOGListFragment.activityVm, so the tab fragments share this instance.
     */
    private val vm by viewModels<OfferwallViewModel>(factoryProducer = PagerVmFactoryHolder.factory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processDeepLink(intent)
        observe()
    }

    private fun observe() {
        vm.tabsState.observeNonNull(this, PagerTabsObserver(this))
        vm.networkErrorState.observe(this, EventObserver(PagerNetworkErrorShower(this)))
        vm.hideNetworkErrorState.observe(this, EventObserver(PagerNetworkErrorHider(this)))
        vm.loadingState.observeNonNull(this, PagerProgressObserver(this))
        vm.offerwallNameState.observe(this, Observer { setNavigationTitle(it) })
    }

    private fun processDeepLink(intent: Intent) {
        // An error message takes precedence: the dialog is shown and any pub ad extra is ignored.
        intent.getStringExtra(EXTRA_ERROR_MESSAGE)?.let { message ->
            showDialog(message)
            return
        }

        intent.aoGetParcelableExtraAsClass(EXTRA_PUB_AD, AOGPubAd::class.java)?.let { pubAd ->
            startActivity(navigator.getDetailIntent(pubAd, AOGDetailFrom.DEEPLINK.from, false))
        }
    }

    fun getTabInfos() {
        // Starts the same load as onResume, but without the isNetworkDisabled check.
        vm.progress(vm.viewModelScope.launch(block = TabInfoLoader(vm)), vm.loadingState)
    }

    override fun onResume() {
        super.onResume()
        if (!isNetworkDisabled) {
            vm.progress(vm.viewModelScope.launch(block = TabInfoLoader(vm)), vm.loadingState)
        }
    }

    override fun onStop() {
        super.onStop()
        // Launched in the view model scope, so the work is not tied to the stopped activity.
        vm.viewModelScope.launch { ImpressionTracker(vm)() }
    }

    /**
     * A plain field for Java callers; while it is true, onResume skips reloading tab info.
     */
    @JvmField
    var isNetworkDisabled = false

    fun processSetTabSlug(tabsInfo: List<AOGTabInfo>) {
        // The extra is removed after reading, so the requested tab is applied once: with tabSlug
        // "x", the first call selects "x" and later calls pass null.
        val selectTabSlug = intent.getStringExtra(EXTRA_TAB_SLUG)?.also {
            intent.removeExtra(EXTRA_TAB_SLUG)
        }
        setTabsInfo(tabsInfo, selectTabSlug)
    }

    companion object {
        const val EXTRA_TAB_SLUG = "tabSlug"
        const val EXTRA_PUB_AD = "pubAd"
        const val EXTRA_ERROR_MESSAGE = "message"
    }
}
