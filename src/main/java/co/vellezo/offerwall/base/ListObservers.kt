package co.vellezo.offerwall.base

import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.list.AOGListFragment
import co.vellezo.g.offerwall.base.ui.list.AOGListPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.g.offerwall.model.entity.PubAds
import kotlinx.coroutines.launch

// Observers of the list screens, named as AOGListPagerActivity and AOGListFragment attach them, each given what
// the view model's state it observes holds.

/** The loaded tabs: shown, with the tab the intent asked for selected. */
internal class PagerTabsObserver(private val activity: AOGListPagerActivity) : (List<AOGTabInfo>) -> Unit {
    override fun invoke(tabs: List<AOGTabInfo>) = activity.processSetTabSlug(tabs)
}

/** The tabs failed to load: the network error view. */
internal class PagerNetworkErrorShower(private val activity: AOGListPagerActivity) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        activity.isNetworkDisabled = true
        activity.showNetworkErrorView()
    }
}

/** The tabs loaded: no network error view. */
internal class PagerNetworkErrorHider(private val activity: AOGListPagerActivity) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        activity.isNetworkDisabled = false
        activity.hideNetworkErrorView()
    }
}

/** The progress dialog while the tabs load. */
internal class PagerProgressObserver(private val activity: AOGListPagerActivity) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) = if (loading) activity.showProgress() else activity.dismissProgress()
}

/** The loaded tabs: this fragment's tab's rows replace the shown ones, keeping each section's switch. */
internal class ActivityTabsObserver(private val fragment: AOGListFragment) : (List<AOGTabInfo>) -> Unit {
    override fun invoke(tabs: List<AOGTabInfo>) {
        val tab = tabs.getOrNull(fragment.vm.position) ?: return
        fragment.vm.viewModelScope.launch { SectionsUpdateSuspend(fragment.vm, tab.pubAds) }
    }
}

/** The rows could not be updated: the host's network error view. */
internal class SectionsErrorObserver(private val fragment: AOGListFragment) : (Event<Unit>) -> Unit {
    override fun invoke(event: Event<Unit>) {
        if (event.handled) return
        event.handled = true
        (fragment.activity as? AOGListPagerActivity)?.showNetworkErrorView()
    }
}

/** The rows to show. */
internal class PubAdsListObserver(private val fragment: AOGListFragment) : (List<PubAds>) -> Unit {
    override fun invoke(pubAds: List<PubAds>) = fragment.setPubAds(pubAds)
}
