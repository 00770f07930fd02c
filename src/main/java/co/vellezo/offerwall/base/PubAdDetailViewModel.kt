/*
 * Holds the result of a detail lookup for one ad: fetchPubAd runs PubAdDetailFetchCoroutine in
 * viewModelScope, and that coroutine stores the loaded ad in adLiveData or an error in
 * errorLiveData.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import co.vellezo.g.offerwall.base.ui.base.AOGBaseViewModel
import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepository
import co.vellezo.g.offerwall.model.entity.AOGPubAd

/**
 * PubAd 상세 정보 조회용 ViewModel.
 */
internal class PubAdDetailViewModel(
    pubAdDetailRepository: PubAdDetailRepository
) : AOGBaseViewModel() {

    val repository = pubAdDetailRepository
    val adLiveData = MutableLiveData<AOGPubAd>()
    /**
     * Each error comes wrapped in a ValueHolder; its message is null unless the failure was a
     * network exception.
     */
    val errorLiveData = MutableLiveData<ValueHolder<String?>>()
    val errors: LiveData<ValueHolder<String?>> = errorLiveData

    /** The deep link's ad, from the server. */
    fun fetchPubAd(campaignId: Long, from: String) {
        // Each call starts another fetch, and any fetch still running stops when the view model is
        // cleared.
        viewModelScope.launch { PubAdDetailFetchCoroutine(this@PubAdDetailViewModel, campaignId, from) }
    }
}
