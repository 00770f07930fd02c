package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object ParticipateLogicProvider : () -> PubAdsRemoteDataSourceImpl {
    override fun invoke(): PubAdsRemoteDataSourceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves PubAppAssetsApi with the empty qualifier for each new
        // PubAdsRemoteDataSourceImpl.
        val apimock = serviceLocator.get(PubAppAssetsApi::class, "")
        return PubAdsRemoteDataSourceImpl(
            apimock,
        )
    }
}
