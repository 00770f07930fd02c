/*
 * Serves as the PubAdsRemoteDataSource definition in RemoteModuleFactory. The locator runs it once
 * per start and keeps the result, which wraps the assets API rather than the OfferwallApi.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object PubAdsRemoteDataSourceProvider : () -> PubAdsRemoteDataSourceImpl {
    override fun invoke(): PubAdsRemoteDataSourceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves PubAppAssetsApi with the empty qualifier for each new
        // PubAdsRemoteDataSourceImpl.
        val pubAppAssetsApi = serviceLocator.get(PubAppAssetsApi::class, "")
        return PubAdsRemoteDataSourceImpl(
            pubAppAssetsApi,
        )
    }
}
