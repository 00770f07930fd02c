package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object TrackingLogicProvider : () -> PubAppConfigRemoteDataSourceImpl {
    override fun invoke(): PubAppConfigRemoteDataSourceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves OfferwallApi with the empty qualifier; a new PubAppConfigRemoteDataSourceImpl is made per call.
        val prefs = serviceLocator.get(OfferwallApi::class, "")
        return PubAppConfigRemoteDataSourceImpl(
            prefs,
        )
    }
}
