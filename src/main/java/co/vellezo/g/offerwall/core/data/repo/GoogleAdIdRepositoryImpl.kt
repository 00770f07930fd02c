/*
 * Each call asks the data source again on the given dispatcher, and nothing is cached here.
 * Without advertising info, the id falls back to the generated id and limited tracking counts as
 * off.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.GoogleAdIdDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Google's advertising id, or the SDK's generated id where Google Play services give none. */
class GoogleAdIdRepositoryImpl(
    private val googleAdIdRemoteSource: GoogleAdIdDataSource,
    private val parameterRepository: ParameterRepository,
    private val pubAppConfigRepository: PubAppConfigRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : GoogleAdIdRepository {
    override suspend fun getGoogleAdId(): String = withContext(coroutineDispatcher) {
        googleAdIdRemoteSource.getAdvertisingIdInfo()?.id ?: parameterRepository.generatedAdvId
    }

    override suspend fun isLimitAdTrackingEnabled(): Boolean = withContext(coroutineDispatcher) {
        googleAdIdRemoteSource.getAdvertisingIdInfo()?.isLimitAdTrackingEnabled ?: false
    }
}
