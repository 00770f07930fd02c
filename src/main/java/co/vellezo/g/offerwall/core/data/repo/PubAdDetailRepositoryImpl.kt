/*
 * Loads one ad on the given dispatcher. The pub-app assets come first, and if they fail the whole
 * call fails. Then the detail is fetched, and PubAdFilter.toPubAd builds the entity from it. Every
 * exception ends up in the returned Result.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.offerwall.core.PubAdDetailRemoteDataSource
import co.vellezo.offerwall.core.PubAdDetailRemoteDataSourceImpl
import co.vellezo.offerwall.core.PubAdFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** One ad with the user's participation and completes (GET api/pub_ads/{campaign_id}). */
class PubAdDetailRepositoryImpl(
    private val pubAdDetailRemoteDataSource: PubAdDetailRemoteDataSource,
    private val pubAppAssetsRepository: PubAppAssetsRepository,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : PubAdDetailRepository {
    override suspend fun getPubAdDetail(campaignId: Long, adId: Long?, from: String): Result<AOGPubAd> = runCatching {
        withContext(coroutineDispatcher) {
            val pubAppAssets = pubAppAssetsRepository.getPubAppAssets().getOrThrow()
            // The service is reached through the concrete data source type, so any other
            // PubAdDetailRemoteDataSource makes the cast throw, which ends as a failed Result. A
            // missing nUid or store is sent as an empty string.
            val detail = (pubAdDetailRemoteDataSource as PubAdDetailRemoteDataSourceImpl).logicService.getPubAdDetail(
                campaignId,
                parameterRepository.nUid.orEmpty(),
                adId,
                parameterRepository.store.orEmpty(),
                from,
            )
            val pubAd = detail.pubAd
            // The ad counts as targeted only when it passes both the OS version check and the time
            // check.
            PubAdFilter.toPubAd(
                pubAd = pubAd,
                isTargeted = pubAd.isPassedTargetedOsVersion(parameterRepository.osVersion) && pubAd.isPassedTargetedTime,
                completes = detail.completes,
                participateInfo = detail.participate,
                pubAppAssets = pubAppAssets,
            )
        }
    }
}
