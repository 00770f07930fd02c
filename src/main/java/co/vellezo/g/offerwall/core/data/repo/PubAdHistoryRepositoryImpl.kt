/*
 * Returns the user's history ads. Each call first makes sure the pub-app config and assets load,
 * and either one failing fails the call. The raw history response is cached in the local source
 * for one minute from when it was stored, and clear resets the cache so the next call fetches.
 * Cached data is filtered again on every call, so the result follows the current OS version, SDK
 * version and tester flag.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.g.offerwall.core.data.dto.PubAdHistoryData
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.offerwall.core.AdHistoryEntry
import co.vellezo.offerwall.core.PubAdHistoryRemoteDataSourceImpl
import co.vellezo.offerwall.core.PubAdHistoryRemoteDataSource
import co.vellezo.offerwall.core.PubAdHistoryLocalDataSource
import co.vellezo.offerwall.core.PubAdFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date

/** The ads the user took part in (GET api/pub_ads/histories), with their participations and completes. */
internal class PubAdHistoryRepositoryImpl(
    private val pubAdHistoryLocalDataSource: PubAdHistoryLocalDataSource,
    private val pubAdHistoryRemoteDataSource: PubAdHistoryRemoteDataSource,
    private val pubAppConfigRepository: PubAppConfigRepository,
    private val pubAppAssetsRepository: PubAppAssetsRepository,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : PubAdHistoryRepository {
    override fun clear() {
        // The local source must be an AdHistoryEntry. In clear a failed cast throws to the caller,
        // while in getPubAdHistories it ends as a failed Result.
        val localDataSource = pubAdHistoryLocalDataSource as AdHistoryEntry
        localDataSource.data = null
        localDataSource.updatedAt = Date(0)
    }

    override suspend fun getPubAdHistories(): Result<List<AOGPubAd>> = runCatching {
        withContext(coroutineDispatcher) {
            // The config gives the nUid the histories are asked for.
            pubAppConfigRepository.getPubAppConfig().getOrThrow()
            val pubAppAssets = pubAppAssetsRepository.getPubAppAssets().getOrThrow()
            val localDataSource = pubAdHistoryLocalDataSource as AdHistoryEntry
            val cached = localDataSource.data
            val data: PubAdHistoryData =
                if (cached != null && Date().time - localDataSource.updatedAt.time < CACHE_DURATION) {
                    cached
                } else {
                    (pubAdHistoryRemoteDataSource as PubAdHistoryRemoteDataSourceImpl).logicService.getPubAdHistories(
                        requireNotNull(parameterRepository.nUid) { "nUid must not be null" },
                        parameterRepository.store.orEmpty(),
                    ).also {
                        localDataSource.data = it
                        localDataSource.updatedAt = Date()
                    }
                }
            with(PubAdFilter) {
                data.pubAds.filterPubAds(
                    parameterRepository.osVersion,
                    parameterRepository.sdkVer,
                    pubAppAssets,
                    data.completes,
                    data.participates,
                    isTester = parameterRepository.isTester,
                )
            }
        }
    }

    private companion object {
        const val CACHE_DURATION = 60 * 1000L
    }
}
