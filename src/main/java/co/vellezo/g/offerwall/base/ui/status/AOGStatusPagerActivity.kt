/*
 * Base activity for the status screen. In onCreate it subscribes to TabListViewModel's tab list,
 * network-error show and hide events, progress and app assets, each through a handler built around
 * this activity. Every onResume asks the view model to load tabs unless isNetworkDisabled is set.
 * Subclasses render the results through the four abstract methods.
 */
package co.vellezo.g.offerwall.base.ui.status

import android.os.Bundle
import androidx.activity.viewModels
import co.vellezo.offerwall.base.EventObserver
import co.vellezo.offerwall.base.PagerVmFactoryHolder
import co.vellezo.offerwall.base.ProgressToggler
import co.vellezo.offerwall.base.PubAppFooterSetter
import co.vellezo.offerwall.base.StatusNetworkErrorHider
import co.vellezo.offerwall.base.StatusNetworkErrorShower
import co.vellezo.offerwall.base.StatusTabsInfoSetter
import co.vellezo.offerwall.base.TabListViewModel
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGTabInfo

/**
 * Status Activity에서 공통적으로 구현 해야 하는 메소드가 구현되어있는 추상 클래스
 *
 */
abstract class AOGStatusPagerActivity : AOGBaseActivity() {
    /**
     * Activity-scoped, so fragments that use activityViewModels for TabListViewModel share this
     * instance.
     */
    private val vm: TabListViewModel by viewModels(factoryProducer = PagerVmFactoryHolder.factory)

    /**
     * true 이면 onResume 에서 탭 정보를 요청하지 않음
     */
    @JvmField
    var isNetworkDisabled: Boolean = false

    abstract fun setStatusTabsInfo(statusTabsInfo: List<AOGTabInfo>)

    /**
     * 네트워크 오류 Layout 설정
     */
    abstract fun showNetworkErrorView()

    /**
     * 네트워크 오류 Layout 해제
     */
    abstract fun hideNetworkErrorView()

    /**
     * StatusActivity Footer 초기화 로직
     */
    abstract fun setFooter(pubAppAssets: AOGPubAppAssets)

    /**
     * The observers are attached here, which happens before the first onResume calls loadTabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observe()
    }

    private fun observe() {
        vm.tabInfos.observeNonNull(this, StatusTabsInfoSetter(this))

        vm.networkErrorEvents.observe(this, EventObserver(StatusNetworkErrorShower(this)))

        vm.hideNetworkErrorEvents.observe(this, EventObserver(StatusNetworkErrorHider(this)))

        vm.progressEvents.observeNonNull(this, ProgressToggler(this))

        vm.pubAppAssets.observeNonNull(this, PubAppFooterSetter(this))
    }

    /**
     * 탭 정보 획득을 요청한다.
     */
    fun getStatusTabsInfo() {
        // Public so that callers outside this class, such as a retry action, can reload the tabs.
        vm.loadTabs()
    }

    override fun onResume() {
        super.onResume()

        // Without this early return, tabs are reloaded on every resume, including when the user
        // comes back from another screen.
        if (isNetworkDisabled) {
            return
        }

        getStatusTabsInfo()
    }
}
