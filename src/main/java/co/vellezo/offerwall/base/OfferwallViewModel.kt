package co.vellezo.offerwall.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.base.AOGBaseViewModel
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import kotlinx.coroutines.launch

class OfferwallViewModel(
    private val tabInfoRepository: TabInfoRepository,
    private val trackingRepository: TrackingRepository,
    private val pubAppAssetsRepository: PubAppAssetsRepository
) : AOGBaseViewModel() {
    val tabsState = MutableLiveData<Any>()
    val sectionsState = MutableLiveData<Any>()
    val eventsState = MutableLiveData<Any>()
    val sectionsUpdateState = MutableLiveData<Any>()
    val footerState = MutableLiveData<Any>()
    val errorState = MutableLiveData<Any>()

    /**
     * Loading starts as soon as the view model is built, before any observer attaches.
     */
    init {
        loadTabs()
    }

    fun loadTabs() {
        // Launched in viewModelScope, so the work is cancelled when this view model is cleared.
        viewModelScope.launch { LoadAssetsCoroutine(this@OfferwallViewModel) }
    }
}
