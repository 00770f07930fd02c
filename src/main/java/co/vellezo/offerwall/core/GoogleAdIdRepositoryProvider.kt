/*
 * Builds a new GoogleAdIdRepositoryImpl on each invoke from four service-locator lookups: the
 * Google ad ID data source, the parameter repository, the pub app config repository and the
 * dispatcher registered as "IO".
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.GoogleAdIdRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepository
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [GoogleAdIdRepositoryImpl] with dependencies resolved from the service locator.
 */
object GoogleAdIdRepositoryProvider : () -> GoogleAdIdRepositoryImpl {
  override fun invoke(): GoogleAdIdRepositoryImpl {
    val context = AOServiceLocatorContext
    // The lookups run on every call rather than once, so each invoke returns a separate repository
    // instance.
    return GoogleAdIdRepositoryImpl(
      googleAdIdRemoteSource = context.serviceLocator.get<GoogleAdIdDataSource>(),
      parameterRepository = context.serviceLocator.get<ParameterRepository>(),
      pubAppConfigRepository = context.serviceLocator.get<PubAppConfigRepository>(),
      coroutineDispatcher = context.serviceLocator.get<CoroutineDispatcher>("IO")
    )
  }
}
