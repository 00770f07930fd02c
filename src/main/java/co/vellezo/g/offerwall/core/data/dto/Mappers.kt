/*
 * Maps response objects to entities. The completed and expired flags of an event come from the
 * caller, not from the response.
 */
package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.g.offerwall.model.entity.AOGEvent
import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo

fun EventData.toEntity(isCompleted: Boolean, isExpired: Boolean) =
    AOGEvent(id, step, title, reward, isCompleted, isExpired)

internal fun ParticipateInfoData.toEntity() = AOGParticipateInfo(campaignId, participatedAt, expireAt)
