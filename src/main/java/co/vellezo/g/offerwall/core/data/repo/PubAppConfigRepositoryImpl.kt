/*
 * Caches the publisher app config in the shared AppConfigEntry and refetches it when the cache is
 * empty, expired or forced, building the request from parameterRepository. getPubAppConfig runs on
 * the injected dispatcher, writes the identifiers returned by the server back into
 * parameterRepository, and wraps every failure in a Result. clear and setExpireAt let callers
 * invalidate the cache or move its expiry.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.AppConfigEntry
import co.vellezo.offerwall.core.PubAppConfigLocalDataSource
import co.vellezo.offerwall.core.PubAppConfigRemoteDataSource
import co.vellezo.offerwall.core.PubAppConfigRemoteDataSourceImpl
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigRequest
import co.vellezo.g.offerwall.core.data.dto.toEntity
import co.vellezo.g.offerwall.model.entity.AOGPubAppConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date

internal class PubAppConfigRepositoryImpl(
    private val pubAppConfigLocalDataSource: PubAppConfigLocalDataSource,
    private val pubAppConfigRemoteDataSource: PubAppConfigRemoteDataSource,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : PubAppConfigRepository {

    /**
     * Guards only the reads and writes of the stored pubAppConfigData; the staleness check and the
     * fetch run outside it, so concurrent callers may each fetch.
     */
    private val configMutex: Mutex = Mutex()

    override fun clear() {
        val localDataSource = pubAppConfigLocalDataSource as AppConfigEntry
        localDataSource.expireAt = Date(0)
        localDataSource.pubAppConfigData = null
    }

    /**
     * A past date makes the next getPubAppConfig call fetch, while a future date keeps the cached
     * data in use until then.
     */
    override fun setExpireAt(date: Date) {
        (pubAppConfigLocalDataSource as AppConfigEntry).expireAt = date
    }

    override suspend fun getPubAppConfig(force: Boolean): Result<AOGPubAppConfig> {
        return runCatching {
            withContext(context = coroutineDispatcher) {
                val localDataSource = pubAppConfigLocalDataSource as AppConfigEntry
                if (
                    localDataSource.pubAppConfigData == null ||
                    Date().after(localDataSource.expireAt) ||
                    force
                ) {
                    val resultPubAppConfigData = (pubAppConfigRemoteDataSource as PubAppConfigRemoteDataSourceImpl)
                        .fetchPubAppConfig(
                            PubAppConfigRequest(
                                parameterRepository.uid,
                                parameterRepository.country,
                                parameterRepository.store,
                                parameterRepository.nUid,
                                parameterRepository.nAdvertisingId
                            )
                        )
                    // Identifiers returned by the server replace the stored ones, so the next
                    // PubAppConfigRequest carries them.
                    parameterRepository.nUid = resultPubAppConfigData.nUid
                    parameterRepository.nAdvertisingId = resultPubAppConfigData.nAdvertisingId
                    // cached config stays valid for one minute
                    localDataSource.expireAt = Date(Date().time + CACHE_DURATION)
                    configMutex.withLock {
                        localDataSource.pubAppConfigData = resultPubAppConfigData
                    }
                    configMutex.withLock {
                        // Conversion reads the current appVer, so the entity reflects
                        // parameterRepository at the time of the call.
                        resultPubAppConfigData.toEntity(parameterRepository.appVer)
                    }
                } else {
                    // When the cache is fresh and no refresh is forced, the cached response is
                    // converted with the current appVer.
                    configMutex.withLock {
                        localDataSource.pubAppConfigData
                            ?.toEntity(parameterRepository.appVer)
                            ?: error("pubAppConfigData should not be null")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 60 * 1000L is 60,000 ms as a Long, added to the current time in milliseconds.
         */
        private const val CACHE_DURATION = 60 * 1000L
    }
}
