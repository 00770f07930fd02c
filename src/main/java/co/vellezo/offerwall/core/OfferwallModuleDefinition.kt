/*
 * Registers the offerwall repositories with an AOModule through one single call per repository
 * type. Seven types get a ready provider or factory object as their definition. The other five
 * (PubAdHistory, UriHandler, PubAds, PubAppAssets and PubAppConfig) get inline lambdas that build
 * the Impl from instances fetched from AOServiceLocatorContext.serviceLocator. Those lookups
 * happen inside the lambdas, not while invoke registers them, so every requested type must be
 * resolvable from the locator whenever a lambda runs. The repositories also depend on each other:
 * PubAds and PubAdHistory both need the PubAppConfig and PubAppAssets repositories registered in
 * this same function.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.CompletesRepository
import co.vellezo.g.offerwall.core.data.repo.GoogleAdIdRepository
import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.data.repo.ParticipateRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.PubAdsRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdsRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepository
import co.vellezo.g.offerwall.core.data.repo.TrackingRepository
import co.vellezo.g.offerwall.core.data.repo.UriHandlerRepository
import co.vellezo.g.offerwall.core.data.repo.UriHandlerRepositoryImpl
import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.AOServiceLocatorContext

import kotlinx.coroutines.CoroutineDispatcher

internal object OfferwallModuleDefinition : (AOModule) -> Unit {
    override fun invoke(module: AOModule) {
        module.single(CompletesRepository::class, definition = CompletesRepositoryProvider)
        module.single(GoogleAdIdRepository::class, definition = GoogleAdIdRepositoryProvider)
        // ParameterRepository is looked up by all five inline lambdas below, so changing how it is
        // registered affects every one of those Impl constructions.
        module.single(ParameterRepository::class, definition = ParameterRepositoryFactory)
        module.single(ParticipateRepository::class, definition = ParticipateRepositoryFactory)
        // Arguments are passed by position, so their order must match the
        // PubAdHistoryRepositoryImpl constructor. The local and remote data sources come from the
        // locator but are not registered in this function.
        module.single(PubAdHistoryRepository::class) {
            PubAdHistoryRepositoryImpl(
                AOServiceLocatorContext.serviceLocator.get(PubAdHistoryLocalDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAdHistoryRemoteDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppConfigRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppAssetsRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(ParameterRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(CoroutineDispatcher::class, "IO"),
            )
        }
        // Needs only ParameterRepository and GoogleAdIdRepository, both registered above through
        // definition objects.
        module.single(UriHandlerRepository::class) {
            UriHandlerRepositoryImpl(
                AOServiceLocatorContext.serviceLocator.get(ParameterRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(GoogleAdIdRepository::class, ""),
            )
        }
        // Takes the most dependencies of any registration here, including CompletesRepository.
        // Like every inline lambda, it asks for the CoroutineDispatcher under the "IO" qualifier
        // rather than the empty one.
        module.single(PubAdsRepository::class) {
            PubAdsRepositoryImpl(
                AOServiceLocatorContext.serviceLocator.get(PubAdsLocalDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAdsRemoteDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppConfigRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppAssetsRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(CompletesRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(ParameterRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(CoroutineDispatcher::class, "IO"),
            )
        }
        // This and the PubAppConfig lambda below share one argument order: local source, remote
        // source, ParameterRepository, then the IO dispatcher.
        module.single(PubAppAssetsRepository::class) {
            PubAppAssetsRepositoryImpl(
                AOServiceLocatorContext.serviceLocator.get(PubAppAssetsLocalDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppAssetsRemoteDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(ParameterRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(CoroutineDispatcher::class, "IO"),
            )
        }
        module.single(PubAppConfigRepository::class) {
            PubAppConfigRepositoryImpl(
                AOServiceLocatorContext.serviceLocator.get(PubAppConfigLocalDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(PubAppConfigRemoteDataSource::class, ""),
                AOServiceLocatorContext.serviceLocator.get(ParameterRepository::class, ""),
                AOServiceLocatorContext.serviceLocator.get(CoroutineDispatcher::class, "IO"),
            )
        }
        // The last three registrations go back to passing definition objects, like the first four.
        module.single(TrackingRepository::class, definition = TrackingRepositoryProvider)
        module.single(PubAdDetailRepository::class, definition = PubAdDetailRepositoryProvider)
        module.single(TabInfoRepository::class, definition = TabInfoRepositoryProvider)
    }
}
