/*
 * Builds a fresh CompletesRepositoryImpl on every invoke by taking its remote source, local
 * source, parameter repository and IO dispatcher from the shared service locator.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.CompletesRepositoryImpl
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [CompletesRepositoryImpl] with dependencies resolved from the service locator.
 */
object CompletesRepositoryProvider : () -> CompletesRepositoryImpl {
  override fun invoke(): CompletesRepositoryImpl {
    val context = AOServiceLocatorContext
    // The parameter repository's type is inferred from the constructor parameter, and the
    // dispatcher is picked by its "IO" name.
    return CompletesRepositoryImpl(
      remoteSource = context.serviceLocator.get<CompletesRemoteSource>(),
      localSource = context.serviceLocator.get<CompletesLocalSource>(),
      parameterRepository = context.serviceLocator.get(),
      coroutineDispatcher = context.serviceLocator.get<CoroutineDispatcher>("IO")
    )
  }
}
