/*
 * Builds a new PubAdDetailRemoteDataSourceImpl on each call, wrapping the OfferwallApi that the
 * service locator returns for the empty qualifier.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object PubAdDetailRemoteDataSourceProvider : () -> PubAdDetailRemoteDataSourceImpl {
    override fun invoke(): PubAdDetailRemoteDataSourceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        val logicService: OfferwallApi = serviceLocator.get(OfferwallApi::class, "")
        return PubAdDetailRemoteDataSourceImpl(logicService)
    }
}
