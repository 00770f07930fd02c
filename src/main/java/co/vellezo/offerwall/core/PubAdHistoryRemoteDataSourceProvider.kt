/*
 * Builds a new PubAdHistoryRemoteDataSourceImpl on each call, over the locator's OfferwallApi with
 * the empty qualifier.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

object PubAdHistoryRemoteDataSourceProvider : () -> PubAdHistoryRemoteDataSourceImpl {
    override fun invoke(): PubAdHistoryRemoteDataSourceImpl {
        return PubAdHistoryRemoteDataSourceImpl(
            AOServiceLocatorContext.serviceLocator.get(OfferwallApi::class, "")
        )
    }
}
