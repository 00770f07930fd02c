package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object PubAppConfigRemoteDataSourceProvider : () -> PubAppConfigRemoteDataSourceImpl {
    override fun invoke(): PubAppConfigRemoteDataSourceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves OfferwallApi with the empty qualifier; a new PubAppConfigRemoteDataSourceImpl is made per call.
        val logicService = serviceLocator.get(OfferwallApi::class, "")
        return PubAppConfigRemoteDataSourceImpl(
            logicService,
        )
    }
}
