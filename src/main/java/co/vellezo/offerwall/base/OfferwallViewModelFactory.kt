/*
 * Builds the offerwall's view models for Android's ViewModelProvider, taking repositories from a
 * shared service locator. Each repository is held as a Lazy, so the locator resolves it only when
 * create first reads its value for a view model that needs it. create matches the requested class
 * against the supported view models in a fixed order. It passes each one its repositories and, for
 * three of them, a saved-state handle built from the creation extras, and it rejects any other
 * class with IllegalArgumentException. A companion exposes a nullable, settable instance field
 * that Java callers can reach directly.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.g.offerwall.core.data.repo.ParticipateRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import co.vellezo.g.offerwall.core.data.repo.UriHandlerRepository
import co.vellezo.offerwall.common.di.AOServiceLocatorContext

/**
 * 오퍼월 ViewModel 들에 대한 Factory
 */
class OfferwallViewModelFactory : ViewModelProvider.Factory {

    /**
     * Under the Lazy contract the value does not change once it is first read, so every view model
     * this factory builds receives the same repository instance.
     */
    private val tabInfoRepository: Lazy<TabInfoRepository> =
        AOServiceLocatorContext.serviceLocator.inject(TabInfoRepository::class, "")
    private val trackingRepository: Lazy<TrackingRepository> =
        AOServiceLocatorContext.serviceLocator.inject(TrackingRepository::class, "")
    private val pubAdDetailRepository: Lazy<PubAdDetailRepository> =
        AOServiceLocatorContext.serviceLocator.inject(PubAdDetailRepository::class, "")
    private val pubAdHistoryRepository: Lazy<PubAdHistoryRepository> =
        AOServiceLocatorContext.serviceLocator.inject(PubAdHistoryRepository::class, "")
    private val pubAppAssetsRepository: Lazy<PubAppAssetsRepository> =
        AOServiceLocatorContext.serviceLocator.inject(PubAppAssetsRepository::class, "")
    private val participateRepository: Lazy<ParticipateRepository> =
        AOServiceLocatorContext.serviceLocator.inject(ParticipateRepository::class, "")
    private val uriHandlerRepository: Lazy<UriHandlerRepository> =
        AOServiceLocatorContext.serviceLocator.inject(UriHandlerRepository::class, "")

    /**
     * 지원하는 ViewModel class 를 생성한다
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Built from the extras on every call, although only DetailViewModel, SectionListViewModel
        // and StatusViewModel receive it.
        val savedStateHandle: SavedStateHandle = extras.createSavedStateHandle()
        // Branches are tested from top to bottom with isAssignableFrom, so the first type that is
        // modelClass or a subtype of it wins. For example, asking for ViewModel itself matches
        // OfferwallViewModel.
        val viewModel: ViewModel = when {
            modelClass.isAssignableFrom(OfferwallViewModel::class.java) -> {
                OfferwallViewModel(
                    tabInfoRepository.value,
                    trackingRepository.value,
                    pubAppAssetsRepository.value,
                )
            }
            // Besides its repositories, this ViewModel receives the VellezoGlobalCore object itself
            // and the saved-state handle.
            modelClass.isAssignableFrom(DetailViewModel::class.java) -> {
                DetailViewModel(
                    pubAdDetailRepository.value,
                    pubAdHistoryRepository.value,
                    pubAppAssetsRepository.value,
                    participateRepository.value,
                    trackingRepository.value,
                    uriHandlerRepository.value,
                    VellezoGlobalCore,
                    savedStateHandle,
                )
            }
            modelClass.isAssignableFrom(TabListViewModel::class.java) -> {
                TabListViewModel(tabInfoRepository.value, pubAppAssetsRepository.value)
            }
            modelClass.isAssignableFrom(PubAdDetailViewModel::class.java) -> {
                PubAdDetailViewModel(pubAdDetailRepository.value)
            }
            modelClass.isAssignableFrom(SectionListViewModel::class.java) -> {
                // Receives only the saved-state handle and no repositories.
                SectionListViewModel(savedStateHandle = savedStateHandle)
            }
            modelClass.isAssignableFrom(StatusViewModel::class.java) -> {
                StatusViewModel(savedStateHandle = savedStateHandle)
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }

        // The cast is unchecked because of type erasure. It holds because each branch builds an
        // instance of a class that is assignable to modelClass.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }

    companion object {

        @JvmField
        var instance: OfferwallViewModelFactory? = null
    }
}
