package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.g.offerwall.model.entity.AOGParticipate
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGPubAppConfig
import co.vellezo.g.offerwall.model.entity.RewardIcon

/** POST api/pub_app/configs: the user's server ids, where the ad list is, and the app version under store review. */
data class PubAppConfigData(
    val nUid: String?,
    val nAdvertisingId: String?,
    val adListUrl: String,
    val reviewVersion: String?,
) {
    fun toEntity(appVer: String) = AOGPubAppConfig(
        adListUrl = adListUrl,
        isReviewVersion = reviewVersion != null && reviewVersion == appVer,
    )
}

data class PubAppAssetsData(
    val offerwallName: String?,
    val rewardName: String,
    val rewardUnitInitial: String,
    val rewardUnitSingular: String,
    val rewardUnitPlural: String,
    val rewardStrTemplate: String,
    val rewardIcon: RewardIcon,
    val sharingNotice: String?,
    val terms: String?,
    val pubAppNotice: String?,
)

fun PubAppAssetsData.toEntity() = AOGPubAppAssets(
    offerwallName, rewardName, rewardUnitInitial, rewardUnitSingular, rewardUnitPlural, rewardStrTemplate,
    rewardIcon, sharingNotice, terms, pubAppNotice,
)

data class PubAdListData(val pubAds: List<PubAdData>)

/**
 * Key 0: completed campaign set ids; -1: sets treated as expired; -2: expired sets; -3: preload-expired sets;
 * any other key: a campaign id with its completed event ids.
 */
data class CompletesData(val completes: Map<Long, Set<Long>>)

data class PubAdHistoryData(
    val pubAds: List<PubAdData>,
    val participates: List<ParticipateInfoData>,
    val completes: Map<Long, Set<Long>>,
)

data class PubAdDetailData(
    val pubAd: PubAdData,
    val participate: ParticipateInfoData?,
    val completes: Map<Long, Set<Long>>,
)

data class ParticipateData(val landingUrl: String)

fun ParticipateData.toEntity() = AOGParticipate(landingUrl)
