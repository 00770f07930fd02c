/*
 * Base for one offerwall tab list, tied to two view models: one shared with the hosting activity
 * and one owned by this fragment. onViewCreated subscribes the activity's tab state and this
 * fragment's error and section states to observers that receive the fragment. They are bound to
 * the view lifecycle, so they stop with the view. Subclasses render through setPubAds and
 * notifyItemChanged. sectionInProgressClick rewrites the section list and pushes it back to
 * sectionsState, reporting failures through errorState.
 */
package co.vellezo.g.offerwall.base.ui.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import co.vellezo.offerwall.base.ActivityTabsObserver
import co.vellezo.offerwall.base.addImpressionCoroutine
import co.vellezo.offerwall.base.ListVmFactoryHolder
import co.vellezo.offerwall.base.OfferwallViewModel
import co.vellezo.offerwall.base.PagerVmFactoryHolder
import co.vellezo.offerwall.base.PubAdsListObserver
import co.vellezo.offerwall.base.SectionsErrorObserver
import co.vellezo.offerwall.base.SectionListViewModel
import co.vellezo.offerwall.base.ValueHolder
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseFragment
import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.PubAds
import kotlinx.coroutines.launch

abstract class AOGListFragment : AOGBaseFragment() {

    /**
     * Built with the same factory as the pager activity and scoped to the activity, so it resolves
     * to the activity's instance.
     */
    private val activityVm by activityViewModels<OfferwallViewModel>(factoryProducer = PagerVmFactoryHolder.factory)
    /**
     * Owned by this fragment, which the pager adapter creates directly under the activity, so
     * each tab has its own SectionListViewModel with its own "tabSlug" and "position".
     */
    val vm by viewModels<SectionListViewModel>(
        ownerProducer = { this },
        factoryProducer = ListVmFactoryHolder.factory
    )

    fun addImpression(pubAd: AOGPubAd) {
        // Skipped when the tab has no slug; it is launched in the activity's view model scope, so
        // it is not cancelled when this fragment's view goes away.
        vm.slug?.let { slug ->
            activityVm.viewModelScope.launch { addImpressionCoroutine(activityVm, pubAd, slug) }
        }
    }

    /**
     * @param position The position of the item within the adapter's data set.
     */
    abstract fun notifyItemChanged(position: Int)

    fun macro(input: String): String {
        // Falls back to the unchanged input while footerState holds no value.
        return activityVm.footerState.value?.macro(input) ?: input
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activityVm.tabsState.observeNonNull(viewLifecycleOwner, ActivityTabsObserver(this))
        vm.errorState.observeNonNull(viewLifecycleOwner, SectionsErrorObserver(this))
        vm.sectionsState.observeNonNull(viewLifecycleOwner, PubAdsListObserver(this))
    }

    fun openRequestSession() {
        VellezoGlobalCore.openRequestSession(vm.slug)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the return after openRequestSession.
        VellezoGlobalCore.clearSession()
    }

    fun sectionInProgressClick(section: AOGSection, isChecked: Boolean) {
        runCatching {
            val currentPubAds = vm.sectionsState.value ?: return
            //원본 인덱스를 찾기 위해서 AOGSection Type 만 필터 후에 진행
            val index =
                currentPubAds.indexOfFirst { it is AOGSection && it.slug == section.slug }
            if (index == -1) {
                vm.errorState.value = ValueHolder(Unit)
                return
            }

            // index comes from the list before the merge and picks the element replaced after it;
            // with [header, A, B] and B clicked, index is 2, and element 2 of the merged list
            // becomes B with inProgress set to isChecked.
            val list = SectionListViewModel.mergeSectionInProgress(currentPubAds, section).mapIndexed { i, item ->
                if (i == index) section.copy(inProgress = isChecked) else item
            }
            vm.sectionsState.value = list
        }.onFailure {
            // Any exception from the lookup or the merge is reported as an error rather than
            // thrown.
            vm.errorState.value = ValueHolder(Unit)
        }
    }

    abstract fun setPubAds(pubAds: List<PubAds>)

    companion object {
        const val EXTRA_TAB_SLUG = "tabSlug"
        const val EXTRA_POSITION = "position"
    }
}
