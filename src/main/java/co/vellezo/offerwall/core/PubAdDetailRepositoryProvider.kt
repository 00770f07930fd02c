package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.PubAdDetailRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [PubAdDetailRepositoryImpl] with dependencies resolved from the service locator.
 */
object PubAdDetailRepositoryProvider : () -> PubAdDetailRepositoryImpl {
  /**
   * Every dependency is resolved from the service locator on each call. PubAdDetailRemoteDataSource and
   * PubAppAssetsRepository must already be registered, and the dispatcher comes from the "IO"
   * name.
   */
  override fun invoke(): PubAdDetailRepositoryImpl {
    val context = AOServiceLocatorContext
    return PubAdDetailRepositoryImpl(
      pubAdDetailRemoteDataSource = context.serviceLocator.get<PubAdDetailRemoteDataSource>(),
      pubAppAssetsRepository = context.serviceLocator.get<PubAppAssetsRepository>(),
      parameterRepository = context.serviceLocator.get(),
      coroutineDispatcher = context.serviceLocator.get<CoroutineDispatcher>("IO")
    )
  }
}
