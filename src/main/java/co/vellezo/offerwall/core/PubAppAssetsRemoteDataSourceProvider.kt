/*
 * Builds a new PubAppAssetsRemoteDataSourceImpl on each call, wrapping the PubAppAssetsApi that
 * the service locator returns for the empty qualifier.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object PubAppAssetsRemoteDataSourceProvider : () -> PubAppAssetsRemoteDataSourceImpl {
    override fun invoke(): PubAppAssetsRemoteDataSourceImpl {
        val api = AOServiceLocatorContext.serviceLocator.get(PubAppAssetsApi::class, "")
        return PubAppAssetsRemoteDataSourceImpl(api = api)
    }
}
