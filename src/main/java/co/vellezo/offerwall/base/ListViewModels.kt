package co.vellezo.offerwall.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.base.AOGBaseViewModel
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.g.offerwall.model.entity.PubAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The "my status" screen: its tabs of the ads the user took part in, and the pub-app assets. */
class TabListViewModel(
    private val tabInfoRepository: TabInfoRepository,
    private val pubAppAssetsRepository: PubAppAssetsRepository,
) : AOGBaseViewModel() {
    val tabInfos = MutableLiveData<List<AOGTabInfo>>()
    val pubAppAssets = MutableLiveData<AOGPubAppAssets>()
    val networkErrorEvents = MutableLiveData<ValueHolder<Unit>>()
    val hideNetworkErrorEvents = MutableLiveData<ValueHolder<Unit>>()
    val progressEvents = MutableLiveData<Boolean>()

    fun loadTabs() {
        progress(viewModelScope.launch {
            pubAppAssetsRepository.getPubAppAssets().onSuccess { pubAppAssets.value = it }
            tabInfoRepository.getStatusTabsInfo()
                .onSuccess {
                    hideNetworkErrorEvents.value = ValueHolder(Unit)
                    tabInfos.value = it
                }
                .onFailure { networkErrorEvents.value = ValueHolder(Unit) }
        }, progressEvents)
    }
}

/** One status tab: its slug and position (the fragment's arguments) and its ads. */
class StatusViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    val tabSlug: String = savedStateHandle.get<String>("tabSlug") ?: ""
    val tabPosition: Int = savedStateHandle.get<Int>("position") ?: -1
    val pubAds = MutableLiveData<List<AOGPubAd>>()
}

/** Shows a status tab's ads. */
internal class LoadPubAdsCoroutine(private val viewModel: StatusViewModel, private val pubAds: List<PubAds>) {
    suspend operator fun invoke() {
        viewModel.pubAds.value = pubAds.filterIsInstance<AOGPubAd>()
    }
}

/** Loads the tabs with their ads (InitDataCoroutine) as a launch block. */
class TabInfoLoader(private val viewModel: OfferwallViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        InitDataCoroutine(viewModel)()
    }
}
