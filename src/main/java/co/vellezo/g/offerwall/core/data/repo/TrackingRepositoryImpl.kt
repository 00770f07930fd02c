/*
 * Queues impression events in memory and sends them to the tracking backend in one batch, while ad
 * detail events are sent one at a time as they happen. addImpressionItem and
 * requestImpressionTracking share the impressionItems map: the first fills it and skips keys
 * already queued, and the second sends a snapshot of it and then drains the sent keys. Both send
 * paths build a TrackingRequest from the store and nUid of ParameterRepository, run on the
 * injected dispatcher and drop any exception through runCatching, so callers never see a failed
 * send.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.TrackingRemoteDataSource
import co.vellezo.offerwall.core.TrackingRemoteDataSourceImpl
import co.vellezo.g.offerwall.core.data.dto.ImpressionItem
import co.vellezo.g.offerwall.core.data.dto.PubAdDetailItem
import co.vellezo.g.offerwall.core.data.dto.TrackingRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class TrackingRepositoryImpl(
    private val trackingRemoteDataSource: TrackingRemoteDataSource,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : TrackingRepository {

    /**
     * Pending impressions keyed by ImpressionItem.key; a key stays here until a successful batch
     * removes it, so the same key can be queued again only after it was sent.
     */
    private val impressionItems = ConcurrentHashMap<String, ImpressionItem>()

    override suspend fun addImpressionItem(
        campaignId: Long,
        adId: Long,
        tab: String
    ): Boolean {
        val item = ImpressionItem(
            campaignId = campaignId,
            adId = adId,
            tab = tab
        )
        // Returns false when the key is already queued and true when the item was newly added.
        return if (impressionItems.containsKey(item.key)) {
            false
        } else {
            impressionItems[item.key] = item
            true
        }
    }

    override suspend fun requestImpressionTracking() {
        withContext(coroutineDispatcher) {
            runCatching {
                if (impressionItems.isNotEmpty()) {
                    // Copying the values fixes the batch, so the removal after the send touches
                    // only what was actually sent.
                    val impressionItemsToTrack = impressionItems.values.toList()
                    val trackingRequest = TrackingRequest(
                        store = parameterRepository.store,
                        nUid = parameterRepository.nUid,
                        impressionItems = impressionItemsToTrack,
                        pubAdDetailItem = null
                    )
                    
                    (trackingRemoteDataSource as TrackingRemoteDataSourceImpl).logicService
                        .sendTracking(TYPE_IMPRESSION_TRACKING, trackingRequest)
                    
                    // The sent items are removed only after track returns; if it throws, runCatching
                    // skips this line and the same items are sent again on the next call. Items
                    // added meanwhile stay for the next call.
                    impressionItemsToTrack.forEach { impressionItems.remove(it.key) }
                }
            }
        }
    }

    override suspend fun requestPubAdDetailTracking(
        campaignId: Long,
        adId: Long,
        tab: String,
        from: String
    ) {
        runCatching {
            withContext(coroutineDispatcher) {
                // Unlike the batch path, impressionItems stays null here and only the single
                // detail item is sent.
                val trackingRequest = TrackingRequest(
                    store = parameterRepository.store,
                    nUid = parameterRepository.nUid,
                    impressionItems = null,
                    pubAdDetailItem = PubAdDetailItem(
                        campaignId = campaignId,
                        adId = adId,
                        tab = tab,
                        from = from
                    )
                )
                
                (trackingRemoteDataSource as TrackingRemoteDataSourceImpl).logicService
                    .sendTracking(TYPE_DETAIL_TRACKING, trackingRequest)
            }
        }
    }

    companion object {
        private const val TYPE_IMPRESSION_TRACKING = "impression"
        private const val TYPE_DETAIL_TRACKING = "ad_detail"
    }
}
