/*
 * Base fragment for one status tab. It reads shared tab data and app assets from the
 * activity-scoped TabListViewModel and this tab's ads from its own StatusViewModel. Observers are
 * attached to the view lifecycle in onViewCreated, and subclasses draw the ads in setPubAds.
 */
package co.vellezo.g.offerwall.base.ui.status

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import co.vellezo.offerwall.base.ActivityVmFactoryHolder
import co.vellezo.offerwall.base.ListVmFactoryHolder
import co.vellezo.offerwall.base.PubAdsUpdateListener
import co.vellezo.offerwall.base.StatusViewModel
import co.vellezo.offerwall.base.TabInfosCallback
import co.vellezo.offerwall.base.TabListViewModel
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseFragment
import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets

/**
 * [StatusFragment]에 공통적으로 수행해야하는 작업들을 구현한 뼈대 Fragment
 *
 */
abstract class AOGStatusListFragment : AOGBaseFragment() {
    /**
     * Held in the host activity's ViewModelStore, so it outlives this fragment and is shared with
     * anything else that asks that store for a TabListViewModel.
     */
    private val activityVm: TabListViewModel by activityViewModels(factoryProducer = ActivityVmFactoryHolder.factory)

    /**
     * Fragment-scoped, so each tab fragment gets its own StatusViewModel instance.
     */
    val vm: StatusViewModel by viewModels(factoryProducer = ListVmFactoryHolder.factory)

    /**
     * Reads only the current value without observing it, so it is null until the activity view
     * model has assets.
     */
    val pubAppAssets: AOGPubAppAssets?
        get() = activityVm.pubAppAssets.value

    val tabSlug: String
        get() = vm.tabSlug

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using viewLifecycleOwner detaches these observers in onDestroyView, so nothing reaches a
        // subclass's binding after it has been cleared.
        activityVm.tabInfos.observeNonNull(viewLifecycleOwner, TabInfosCallback(this))
        vm.pubAds.observeNonNull(viewLifecycleOwner, PubAdsUpdateListener(this))
    }

    /**
     * Implementations must handle an empty list.
     */
    abstract fun setPubAds(pubAds: List<AOGPubAd>)

    fun openRequestSession() {
        // The session is opened under this fragment's tab slug.
        VellezoGlobalCore.openRequestSession(vm.tabSlug)
    }

    companion object {
        const val EXTRA_TAB_SLUG: String = "tabSlug"
        const val EXTRA_POSITION: String = "position"
    }
}
