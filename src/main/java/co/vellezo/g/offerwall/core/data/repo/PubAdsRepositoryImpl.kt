/*
 * Builds the publisher ad list for the offerwall. It loads the app config, app assets, completes
 * and the ad list from other repositories and data sources, running some of them in parallel. The
 * ad list is fetched from the config's URL and cached in the local data source until an expiry
 * time. The result is filtered, reduced to one ad per campaign set and ordered by priority. clear
 * empties that cache.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.AdListEntry
import co.vellezo.offerwall.core.PubAdsLocalDataSource
import co.vellezo.offerwall.core.PubAdsRemoteDataSourceImpl
import co.vellezo.offerwall.core.PubAdsRemoteDataSource
import co.vellezo.offerwall.core.PubAdFilter
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.offerwall.common.utils.AODateUtils
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class PubAdsRepositoryImpl(
    private val pubAdsLocalDataSource: PubAdsLocalDataSource,
    private val pubAdsRemoteDataSource: PubAdsRemoteDataSource,
    private val pubAppConfigRepository: PubAppConfigRepository,
    private val pubAppAssetsRepository: PubAppAssetsRepository,
    private val completesRepository: CompletesRepository,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : PubAdsRepository {
    companion object {
        /**
         * Cache lifetime in milliseconds (60 * 1000 = 60000, one minute), used when the response
         * has no usable expiry header.
         */
        private const val CACHE_DURATION = 60 * 1000L
        /**
         * Response header whose parsed value sets when the cached ad list expires.
         */
        private const val HEADER_KEY_EXPIRE_AT = "x-expire-at"
    }

    /**
     * A timestamp of Date(0) is already in the past and the list is null, so the next getPubAds
     * fails the cache check and fetches again.
     */
    override fun clear() {
        val localDataSource = pubAdsLocalDataSource as AdListEntry
        localDataSource.timestamp = Date(0L)
        localDataSource.list = null
    }

    /**
     * Any exception inside, including getOrThrow failures from the other repositories, comes back
     * as a failed Result instead of being thrown.
     */
    override suspend fun getPubAds(force: Boolean): Result<List<AOGPubAd>> = runCatching {
        withContext(coroutineDispatcher) {

            val pubAppConfigDataDeferred = async { pubAppConfigRepository.getPubAppConfig().getOrThrow() }
            val pubAppAssetsDeferred = async { pubAppAssetsRepository.getPubAppAssets().getOrThrow() }

            // The ad list URL comes from the config, so the list fetch cannot start before this
            // await; the assets keep loading meanwhile.
            val configData = pubAppConfigDataDeferred.await()

            val completesDeferred = async { completesRepository.getCompletes().getOrThrow() }
            val pubAdListDataDeferred =
                async {
                    val localDataSource = pubAdsLocalDataSource as AdListEntry
                    // Use the cached list while it has not expired, unless a refresh is forced
                    if (
                        localDataSource.list != null &&
                        !Date().after(localDataSource.timestamp) &&
                        !force
                    ) {
                        localDataSource.list ?: error("pubAdListData should not be null")
                    } else {
                        val response = (pubAdsRemoteDataSource as PubAdsRemoteDataSourceImpl)
                            .pubAdsApi.fetchAdListByUrl(configData.adListUrl)
                        // A response without a body fails the whole call here, before the cache or
                        // the stored expiry is changed.
                        val pubAdListData = response.body() ?: error("pubAdListData should not be null")
                        val expireAtHeader = response.headers()[HEADER_KEY_EXPIRE_AT]
                        // With no header, or a null parse, a fetch at time T caches the list until
                        // T + 60000 ms; the same expiry is also handed to the config repository.
                        val expiredAt = expireAtHeader?.let { AODateUtils.yyyy_MM_dd_T_HH_mm_ssZ.parseDate(it) }
                            ?: Date(Date().time + CACHE_DURATION)
                        pubAppConfigRepository.setExpireAt(expiredAt)
                        localDataSource.timestamp = expiredAt
                        localDataSource.list = pubAdListData
                        pubAdListData
                    }
                }

            val pubAppAssetsData = pubAppAssetsDeferred.await()
            val completesData = completesDeferred.await()
            val pubAdListData = pubAdListDataDeferred.await()

            // Sorting is stable and groupBy keeps that order inside each group, so first() takes
            // the highest campaignPriority per campaignSetId, with ties going to the earlier ad;
            // the survivors are returned highest priority first.
            val pubAds = with(PubAdFilter) { pubAdListData.pubAds.filterPubAds(
                parameterRepository.osVersion,
                parameterRepository.sdkVer,
                pubAppAssetsData,
                completesData.completes,
                isTester = parameterRepository.isTester,
            ) }

            // Keep the ad with the highest campaign priority of each campaign set
            pubAds.asSequence()
                .sortedByDescending(AOGPubAd::campaignPriority)
                .groupBy { it.campaignSetId }
                .map { entry -> entry.value.first() }
                .sortedByDescending(AOGPubAd::priority)
                .toList()
        }
    }
}
