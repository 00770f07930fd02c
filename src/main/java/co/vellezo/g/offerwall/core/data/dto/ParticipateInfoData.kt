/*
 * Records when a campaign was joined and when that participation expires.
 */
package co.vellezo.g.offerwall.core.data.dto

import java.util.Date

data class ParticipateInfoData(
    val campaignId: Long,
    val participatedAt: Date,
    val expireAt: Date,
)
