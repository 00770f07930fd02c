/*
 * Builds a new TrackingRepositoryImpl on every invoke from the tracking remote data source,
 * parameter repository and "IO" dispatcher in the shared service locator.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.TrackingRepositoryImpl
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [TrackingRepositoryImpl] with dependencies resolved from the service locator.
 */
object TrackingRepositoryProvider : () -> TrackingRepositoryImpl {
  override fun invoke(): TrackingRepositoryImpl {
    val context = AOServiceLocatorContext
    // The parameter repository's type is inferred from the constructor parameter.
    return TrackingRepositoryImpl(
      trackingRemoteDataSource = context.serviceLocator.get<TrackingRemoteDataSource>(),
      parameterRepository = context.serviceLocator.get(),
      coroutineDispatcher = context.serviceLocator.get<CoroutineDispatcher>("IO")
    )
  }
}
