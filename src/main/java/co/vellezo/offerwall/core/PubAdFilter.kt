/*
 * Decides which ads in a list are shown, and turns the shown ones into AOGPubAd entities with a
 * computed status. filterPubAds drives the flow: for each PubAdData it finds the matching
 * participation, asks isHidden whether to drop the ad, and otherwise calls toPubAd. Both methods
 * read the shared completes map. Its keys 0, -1, -2 and -3 hold sets checked against
 * campaignSetId, while lookups by campaignId return completed event ids. randomCache is
 * object-wide state that holds one random value per campaign id.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.ParticipateInfoData
import co.vellezo.g.offerwall.core.data.dto.PubAdData
import co.vellezo.g.offerwall.core.data.dto.toEntity
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.PubAdStatus

import java.util.Date
import java.util.Random

internal object PubAdFilter {

    val randomCache = mutableMapOf<Long, Float>()
    /**
     * The receiver is never read. The first call for a campaign id stores Random().nextFloat() /
     * 1000, a value in [0, 0.001), and every later call for that id returns the stored value.
     */
    fun PubAdData.getCachedRandom(campaignId: Long): Float {
        return randomCache
            .getOrElse(campaignId) {
                (Random().nextFloat() / 1000).also {
                    randomCache[campaignId] = it
                }
            }
    }

    fun isHidden(
        pubAd: PubAdData,
        completes: Map<Long, Set<Long>>,
        participate: ParticipateInfoData?,
        isLimitedAdTracking: Boolean,
        isTester: Boolean,
        userOsVersion: String,
        sdkVersion: String,
    ): Boolean {
        val completedIds = completes[0] ?: emptySet()
        val expiredIds = completes[-2] ?: emptySet()
        // Example: campaignSetId 7 in completes[-3] but not in completes[0] is hidden. If 7 is
        // also in completes[0], the preload-expiry clause no longer hides it.
        val preloadExpiredIds = completes[-3] ?: emptySet()

        // Any single true clause hides the ad. ONLY_PARTICIPATED needs either a participation
        // record or an entry under the campaign id in completes, and ONLY_COMPLETED needs the set
        // id in completes[0].
        return !pubAd.isValid
                || (isLimitedAdTracking && pubAd.requireAdvertisingId)
                || (expiredIds.contains(pubAd.campaignSetId))
                || (!completedIds.contains(pubAd.campaignSetId) && preloadExpiredIds.contains(pubAd.campaignSetId))
                || (pubAd.showStatus == TargetFilter.TESTER && !isTester)
                || (pubAd.showStatus == TargetFilter.ONLY_PARTICIPATED && participate == null && completes[pubAd.campaignId] == null)
                || (pubAd.showStatus == TargetFilter.ONLY_COMPLETED && !completedIds.contains(pubAd.campaignSetId))
                || (!pubAd.isPassedTargetedOsVersion(userOsVersion))
                || !pubAd.isPassedTargetedSdkVersion(sdkVersion)
                || !pubAd.isPassedTargetedTime
    }

    fun toPubAd(
        pubAd: PubAdData,
        isTargeted: Boolean,
        completes: Map<Long, Set<Long>>,
        participateInfo: ParticipateInfoData?,
        pubAppAssets: AOGPubAppAssets,
    ): AOGPubAd {
        val completedIds = completes[0] ?: emptySet()
        val alwaysCompletedIds = completes[-1] ?: emptySet()

        val participate = participateInfo?.toEntity()
        // The campaign set counts as expired when its set id is in completes[-1] or its
        // participation's expireAt is already past. With no participation, only the first test
        // applies.
        val isInActuallyValidPeriod = alwaysCompletedIds.contains(pubAd.campaignSetId)
        val isInActuallyExpiredPeriod =
            participateInfo?.let {
                Date().after(it.expireAt)
            } ?: false
        val isExpiredCampaignSet = isInActuallyValidPeriod || isInActuallyExpiredPeriod

        // Events are marked completed by id from completes[campaignId]; when that entry is
        // missing, no event is marked completed.
        val actualCompletedEventIds = completes[pubAd.campaignId]
        val events = pubAd.events.map {
            it.toEntity(
                actualCompletedEventIds?.contains(it.id) ?: false,
                isExpiredCampaignSet,
            )
        }

        // The checks run in order, so completion beats expiry: a set id in completes[0] gives
        // COMPLETED even when the set is expired. events.all is true on an empty list, so an ad
        // with no events is always COMPLETED.
        val status = when {
            completedIds.contains(pubAd.campaignSetId) || events.all { it.isCompleted } -> {
                PubAdStatus.COMPLETED
            }
            isExpiredCampaignSet -> {
                PubAdStatus.EXPIRED
            }
            actualCompletedEventIds != null || participate != null -> {
                PubAdStatus.IN_PROGRESS
            }
            else -> {
                PubAdStatus.NORMAL
            }
        }

        return pubAd.toEntity(participate, status, events, isTargeted, pubAppAssets)
    }

    /**
     * With the default empty completes map, no set id counts as completed, so every ONLY_COMPLETED
     * ad is hidden.
     */
    fun List<PubAdData>.filterPubAds(
        userOsVersion: String,
        sdkVersion: String,
        pubAppAssets: AOGPubAppAssets,
        completes: Map<Long, Set<Long>> = emptyMap(),
        participates: List<ParticipateInfoData> = emptyList(),
        isTester: Boolean = false,
        isLimitedAdTracking: Boolean = false,
    ): ArrayList<AOGPubAd> {
        // Ads that are hidden or fail to convert are skipped
        return this.mapNotNullTo(ArrayList()) { pubAd ->
            runCatching {
                // Only the first participation with the same campaign id is used; any later
                // duplicates are ignored.
                val participate = participates.firstOrNull { it.campaignId == pubAd.campaignId }

                if (isHidden(pubAd, completes, participate, isLimitedAdTracking, isTester, userOsVersion, sdkVersion)) {
                    null
                } else {
                    toPubAd(
                        pubAd = pubAd,
                        isTargeted = pubAd.isPassedTargetedOsVersion(userOsVersion) && pubAd.isPassedTargetedTime,
                        completes = completes,
                        participateInfo = participate,
                        pubAppAssets = pubAppAssets,
                    )
                }
            }.getOrNull()
        }
    }
}
