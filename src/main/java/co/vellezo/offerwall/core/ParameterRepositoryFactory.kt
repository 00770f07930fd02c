/*
 * Builds a new ParameterRepositoryImpl on each call, taking its InstallInfoSource from the global
 * service locator, so that source must be registered first.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.ParameterRepositoryImpl
import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object ParameterRepositoryFactory : () -> ParameterRepositoryImpl {

    override fun invoke(): ParameterRepositoryImpl {
        val locator = AOServiceLocatorContext.serviceLocator

        return ParameterRepositoryImpl(
            locator.get(InstallInfoSource::class, "")
        )
    }
}
