package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdsRepository
import co.vellezo.g.offerwall.core.data.repo.TabInfoRepositoryImpl
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [TabInfoRepositoryImpl] with dependencies resolved from the service locator.
 */
internal object TabInfoRepositoryProvider : () -> TabInfoRepositoryImpl {
  /**
   * All five dependencies are resolved from the service locator on each call. TabInfoLocalDataSource supplies
   * tabInfoSource, and the dispatcher is the one registered as "IO", so each must be registered
   * before first use.
   */
  override fun invoke(): TabInfoRepositoryImpl {
    val context = AOServiceLocatorContext
    return TabInfoRepositoryImpl(
      tabInfoLocalDataSource = context.serviceLocator.get<TabInfoLocalDataSource>(),
      pubAdsRepository = context.serviceLocator.get<PubAdsRepository>(),
      pubAdHistoryRepository = context.serviceLocator.get<PubAdHistoryRepository>(),
      parameterRepository = context.serviceLocator.get<ParameterRepository>(),
      coroutineDispatcher = context.serviceLocator.get<CoroutineDispatcher>("IO")
    )
  }
}
