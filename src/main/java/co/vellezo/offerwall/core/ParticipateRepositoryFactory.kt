/*
 * Builds a new ParticipateRepositoryImpl on each call from four dependencies fetched from the
 * global service locator.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.data.repo.ParticipateRepositoryImpl
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepository
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.CoroutineDispatcher

internal object ParticipateRepositoryFactory : () -> ParticipateRepositoryImpl {

    /**
     * All four must already be registered when this runs; the dispatcher is the one bound under
     * the "IO" name, while the other three are fetched with an empty name.
     */
    override fun invoke(): ParticipateRepositoryImpl {
        val globalServiceLocator = AOServiceLocatorContext.serviceLocator
        return ParticipateRepositoryImpl(
            globalServiceLocator.get(ParticipateRemoteDataSource::class, ""),
            globalServiceLocator.get(PubAppConfigRepository::class, ""),
            globalServiceLocator.get(ParameterRepository::class, ""),
            globalServiceLocator.get(CoroutineDispatcher::class, "IO")
        )
    }
}
