/*
 * Caches publisher app assets in the shared AppAssetsEntry and refetches them from the remote
 * assets API when the cache is empty, expired or a refresh is forced. getPubAppAssets runs the
 * check, the fetch and the cache write inside one mutex on the injected dispatcher and returns a
 * Result. clear resets the entry so that the next call must fetch.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.AppAssetsEntry
import co.vellezo.offerwall.core.PubAppAssetsLocalDataSource
import co.vellezo.offerwall.core.PubAppAssetsRemoteDataSource
import co.vellezo.offerwall.core.PubAppAssetsRemoteDataSourceImpl
import co.vellezo.g.offerwall.core.data.dto.toEntity
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date

internal class PubAppAssetsRepositoryImpl(
    private val pubAppAssetsLocalDataSource: PubAppAssetsLocalDataSource,
    private val pubAppAssetsRemoteDataSource: PubAppAssetsRemoteDataSource,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : PubAppAssetsRepository {

    /**
     * Held across the whole check, fetch and store, so concurrent callers wait and then reuse
     * whatever the first caller cached.
     */
    private val assetsMutex: Mutex = Mutex()

    /**
     * Date(0) is the epoch, so every current time is after it; clear does not take assetsMutex.
     */
    override fun clear() {
        val localDataSource = pubAppAssetsLocalDataSource as AppAssetsEntry
        localDataSource.expireAt = Date(0)
        localDataSource.pubAppAssetsData = null
    }

    override suspend fun getPubAppAssets(force: Boolean): Result<AOGPubAppAssets> {
        return runCatching {
            withContext(context = coroutineDispatcher) {
                assetsMutex.withLock {
                    val localDataSource = pubAppAssetsLocalDataSource as AppAssetsEntry
                    if (
                        localDataSource.pubAppAssetsData == null ||
                        Date().after(localDataSource.expireAt) ||
                        force
                    ) {
                        // A null store is sent as an empty string, while a null locale throws and
                        // becomes Result.failure with the cache left unchanged.
                        val pubAppAssetsData = (pubAppAssetsRemoteDataSource as PubAppAssetsRemoteDataSourceImpl)
                            .pubAppAssetsApi
                            .fetchPubAppAssets(
                                parameterRepository.store.orEmpty(),
                                parameterRepository.pubId,
                                parameterRepository.locale ?: error("locale should not be null"),
                                parameterRepository.platform.toInt()
                            )
                        // cached assets stay valid for one day
                        localDataSource.expireAt = Date(Date().time + 1000 * 60 * 60 * 24)
                        localDataSource.pubAppAssetsData = pubAppAssetsData
                        // The raw response is cached and the converted entity is returned; the
                        // expiry is 86,400,000 ms computed in Int and added to the current Long
                        // time.
                        pubAppAssetsData.toEntity()
                    } else {
                        // When the cache is fresh and no refresh is forced, the stored response is
                        // converted again on every call rather than kept as an entity.
                        localDataSource.pubAppAssetsData?.toEntity()
                            ?: error("pubAppAssetsData should not be null")
                    }
                }
            }
        }
    }
}
