package co.vellezo.g.offerwall.core.data.dto

import java.util.Date

internal data class ParticipateInfoData(
    val campaignId: Long,
    val participatedAt: Date,
    val expireAt: Date,
)
