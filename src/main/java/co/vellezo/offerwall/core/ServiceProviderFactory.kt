/*
 * Builds a new ServiceProvider on each call around the ServiceDataSource registered in the global
 * service locator.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object ServiceProviderFactory : () -> ServiceProvider {

    override fun invoke(): ServiceProvider {
        val locator = AOServiceLocatorContext.serviceLocator

        return ServiceProvider(
            locator.get(ServiceDataSource::class, "")
        )
    }
}
