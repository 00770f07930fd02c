/*
 * Holds the state of an ad detail screen as LiveData fields that the screen observes, with its
 * arguments read from the SavedStateHandle. Construction launches fetchPubAd, which loads either
 * the ad detail or, in status mode, the user's history of it through helper functions that receive
 * this view model. Failures split into network errors, which carry a message, and all other
 * errors, and one-shot events are wrapped in ValueHolder.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import co.vellezo.g.offerwall.base.ui.base.AOGBaseViewModel
import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.g.offerwall.core.data.repo.ParticipateRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import co.vellezo.g.offerwall.core.data.repo.UriHandlerRepository
import co.vellezo.g.offerwall.core.net.VellezoGlobalNetworkException
import co.vellezo.g.offerwall.base.ui.detail.DetailErrorMessageType
import co.vellezo.g.offerwall.model.entity.AOGParticipate
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets

import kotlinx.coroutines.launch

class DetailViewModel(
    val pubAdDetailRepository: PubAdDetailRepository,
    val pubAdHistoryRepository: PubAdHistoryRepository,
    val pubAppAssetsRepository: PubAppAssetsRepository,
    val participateRepository: ParticipateRepository,
    val trackingRepository: TrackingRepository,
    val uriHandlerRepository: UriHandlerRepository,
    val vellezoGlobalCore: VellezoGlobalCore,
    val savedStateHandle: SavedStateHandle
) :
    AOGBaseViewModel() {
    /**
     * May be null; reloadPubAd then returns without doing anything.
     */
    val pubAd: AOGPubAd? = savedStateHandle.get<AOGPubAd>("pubAd")
    /**
     * A missing from becomes an empty string and a missing isStatus means false, so the detail
     * path is the default.
     */
    val source = savedStateHandle.get<String>("from") ?: ""
    val statusMode = savedStateHandle.get<Boolean>("isStatus") ?: false

    /**
     * Only reloadPubAd hands this to progress; the first fetch launched in init does not touch it.
     */
    val loadingState = MutableLiveData<Boolean>()
    val sessionTabSlug = vellezoGlobalCore.sessionTabSlug

    val titleState = MutableLiveData<String?>()
    val loadedPubAdState = MutableLiveData<AOGPubAd>()
    val assetsState = MutableLiveData<AOGPubAppAssets>()
    val landingUrlState = MutableLiveData<String>()
    val errorState = MutableLiveData<ValueHolder<Unit>>()
    val hideNetworkErrorState = MutableLiveData<ValueHolder<Unit>>()
    val networkErrorState = MutableLiveData<ValueHolder<String?>>()
    val errorMessageState = MutableLiveData<ValueHolder<DetailErrorMessageType>>()
    val supportState = MutableLiveData<ValueHolder<AOGPubAd>>()

    init {
        // Runs at construction, so the first load starts without the screen asking; a null pubAd
        // makes it a no-op.
        viewModelScope.launch { fetchPubAd() }
    }

    suspend fun loadAppAssets() {
        // A failed assets request is dropped silently and leaves assetsState unchanged.
        pubAppAssetsRepository.getPubAppAssets().getOrNull()?.let { assets ->
            assetsState.value = assets
        }
    }

    fun handleError(throwable: Throwable) {
        when (throwable) {
            is VellezoGlobalNetworkException -> networkErrorState.value =
                ValueHolder(throwable.message)
            else -> errorState.value = ValueHolder(Unit)
        }
    }

    suspend fun resolveLandingUrl(participate: AOGParticipate) {
        // Each key of the repository's map is replaced in the URL by its value, ignoring case; for
        // example, {"KEY" -> "v"} turns "a?x=key" into "a?x=v".
        val map = uriHandlerRepository.toHash()
        var landingUrl = participate.landingUrl

        try {
            // Replacements run in the map's iteration order, so a value that contains a later key
            // is itself replaced.
            landingUrl = map.entries.fold(landingUrl) { s, (key, value) ->
                s.replace(key, value, true)
            }
        } catch (ex: Exception) {
            // IGNORE AND CONTINUE.
        }

        landingUrlState.value = landingUrl
    }

    /** Loads the ad of the screen: its detail, or in status mode the user's history of it. */
    suspend fun fetchPubAd() {
        val ad = pubAd ?: return
        when (statusMode) {
            true -> loadPubAdHistoryCoroutine(this, ad.campaignId)
            else -> loadPubAdDetailCoroutine(this, ad, source)
        }
    }

    fun reloadPubAd(from: String) {
        // Unlike fetchPubAd, this uses the given from rather than the saved source, and it hands
        // the launched job to progress together with loadingState.
        val ad = pubAd ?: return
        progress(
            viewModelScope.launch {
                // In status mode the ad comes from the user's histories.
                when (statusMode) {
                    true -> loadPubAdHistoryCoroutine(this@DetailViewModel, ad.campaignId)
                    else -> loadPubAdDetailCoroutine(this@DetailViewModel, ad, from)
                }
            },
            loadingState
        )
    }
}
