/*
 * Holds the offerwall screen's observable state: tabs, show and hide network error events, the
 * loading flag, footer assets and the offerwall name. Loading starts as soon as the ViewModel is
 * built. The work runs in loadAssetsCoroutine, which receives this ViewModel, so it can reach the
 * internal repositories and the LiveData fields.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.MutableLiveData
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.base.AOGBaseViewModel
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import kotlinx.coroutines.launch

class OfferwallViewModel(
    internal val tabInfoRepository: TabInfoRepository,
    internal val trackingRepository: TrackingRepository,
    internal val pubAppAssetsRepository: PubAppAssetsRepository
) : AOGBaseViewModel() {
    val tabsState = MutableLiveData<List<AOGTabInfo>>()
    val networkErrorState = MutableLiveData<ValueHolder<Unit>>()
    val hideNetworkErrorState = MutableLiveData<ValueHolder<Unit>>()
    val loadingState = MutableLiveData<Boolean>()
    val footerState = MutableLiveData<AOGPubAppAssets>()
    val offerwallNameState = MutableLiveData<String?>()

    /**
     * Property initializers run before this block, so every LiveData above already exists when
     * loading posts to it.
     */
    init {
        loadAssets()
    }

    /**
     * The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared; each
     * call starts another independent load.
     */
    fun loadAssets() {
        viewModelScope.launch { loadAssetsCoroutine(this@OfferwallViewModel) }
    }
}
