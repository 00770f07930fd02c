/*
 * Holds a pub ad as received, checks that it is well formed and whether its targeting filters
 * allow it to be shown now, and converts it into an AOGPubAd entity with toEntity. The validation
 * and targeting members only read `filters` and the other fields. Both hour-window checks shift
 * the device clock by a stored offset, read from PreferenceWriter.preferences under keyName(1),
 * before reading the hour.
 */
package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.offerwall.core.ConnectionType
import co.vellezo.offerwall.core.FeedType
import co.vellezo.offerwall.core.PreferenceWriter
import co.vellezo.offerwall.core.PubAdFilter
import co.vellezo.offerwall.core.toShowStatus
import co.vellezo.offerwall.core.TargetFilter
import co.vellezo.offerwall.core.ViewFormatMapper
import co.vellezo.offerwall.core.toAOGSource
import co.vellezo.g.offerwall.model.entity.AOGEvent
import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.PubAdStatus
import co.vellezo.g.offerwall.model.entity.PubAdType
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

data class PubAdData(
    val adId: Long,
    val name: String,
    val priority: Float,
    val campaignId: Long,
    val campaignSetId: Long,
    val conversionDuration: Int,
    val actionUrl: String?,
    val requireAdvertisingId: Boolean,
    val filters: FiltersData?,
    val newBadgeEndAt: Date?,
    val startAt: Date,
    val showStatus: TargetFilter,
    val source: ConnectionType,
    val viewAssets: ViewAssetsData,
    val events: List<EventData>,
    val viewFormats: List<FeedType>
) {
    /**
     * Any exception thrown during the checks yields false instead of propagating. Null filters
     * count as valid, and a source of UNKNOWN is rejected.
     */
    val isValid: Boolean
        get() = try {
            (filters == null || filters.isValid) &&
                    showStatus in TargetFilter.values() &&
                    source in ConnectionType.values() && source != ConnectionType.UNKNOWN &&
                    viewAssets.isValid &&
                    events.all { it.isValid } &&
                    viewFormats.all { it in FeedType.values() }
        } catch (e: Throwable) {
            false
        }

    /**
     * Passes as soon as any one window contains the current hour. Null filters or null targetTimes
     * pass, and reaching an UNKNOWN-type entry passes. An empty list, or no matching window,
     * fails.
     */
    val isPassedTargetedTime: Boolean
        get() {
            filters ?: return true // filters가 null이면 검사할 필요 없음
            filters.targetTimes ?: return true // targetTimes가 null이면 검사할 필요 없음

            for (targetTime in filters.targetTimes) {
                when (targetTime.type) {
                    TimeFilterType.UTC -> {
                        val from = targetTime.from
                        val to = targetTime.to

                        // 저장된 시간 보정값을 현재 시각에 더함
                        val now = Date()
                        // The stored value is milliseconds added to the device time, and a missing
                        // preferences object or key gives 0. For example, an offset of 3600000
                        // moves the hour read below forward by one.
                        val offset = PreferenceWriter.preferences?.getLong(PreferenceWriter.keyName(1), 0L) ?: 0L
                        val currentUtcDate = Date(offset + now.time)
                        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = currentUtcDate }
                        val currentHour = utcCalendar.get(Calendar.HOUR_OF_DAY)

                        // Both bounds are inclusive, so from 9 to 18 passes for hours 9 through
                        // 18.
                        if (from <= currentHour && currentHour <= to) return true
                    }
                    TimeFilterType.LOCAL -> {
                        val from = targetTime.from
                        val to = targetTime.to

                        val now = Date()
                        val offset = PreferenceWriter.preferences?.getLong(PreferenceWriter.keyName(1), 0L) ?: 0L
                        val currentUtcDate = Date(offset + now.time)
                        // Calendar.getInstance() uses the device default time zone, so the same
                        // shifted instant is read as a local hour here.
                        val localCalendar = Calendar.getInstance().apply { time = currentUtcDate }
                        val currentHour = localCalendar.get(Calendar.HOUR_OF_DAY)

                        if (from <= currentHour && currentHour <= to) return true
                    }
                    TimeFilterType.UNKNOWN -> return true // UNKNOWN 타입일 경우 안전하게 true 반환
                }
            }
            return false
        }

    /**
     * A blank minimum, null filters or a null targetMinOsVer all mean no restriction. Otherwise
     * the two Version values are compared with >=.
     */
    fun isPassedTargetedOsVersion(osVersion: String): Boolean {
        if (filters?.targetMinOsVer?.isBlank() == true) {
            return true
        }
        return filters?.targetMinOsVer?.let {
            Version(osVersion) >= Version(it)
        } ?: true
    }

    fun isPassedTargetedSdkVersion(sdkVersion: String): Boolean {
        if (filters?.targetMinSdkVer?.isBlank() == true) {
            return true
        }
        return filters?.targetMinSdkVer?.let {
            Version(sdkVersion) >= Version(it)
        } ?: true
    }
}

/**
 * The entity's events come from the `events` parameter, which shadows the data class's EventData
 * list.
 */
fun PubAdData.toEntity(
    participateInfo: AOGParticipateInfo?,
    status: PubAdStatus,
    events: List<AOGEvent>,
    isVisible: Boolean,
    pubAppAssets: AOGPubAppAssets
): AOGPubAd {
    // Priority is raised by PubAdFilter.getCachedRandom for this campaignId. A null actionUrl
    // becomes a deep link built from campaignId and adId. isNew holds only while newBadgeEndAt is
    // later than now. Hours are turned into whole days by integer division, so 50 becomes 2.
    // pubAdType is always UNKNOWN.
    return AOGPubAd(
        adId = adId,
        name = name,
        priority = priority + with(PubAdFilter) { getCachedRandom(campaignId) },
        campaignId = campaignId,
        campaignSetId = campaignSetId,
        participateInfo = participateInfo,
        actionUrl = actionUrl ?: "vellezo://offerwall/pub_ads/${campaignId}?ad_id=${adId}",
        startAt = startAt,
        showStatus = showStatus.toShowStatus(),
        source = source.toAOGSource(),
        viewAssets = viewAssets.toEntity(),
        events = events,
        viewFormats = viewFormats.map { with(ViewFormatMapper) { it.toViewFormat() } },
        status = status,
        isNew = newBadgeEndAt?.after(Date()) ?: false,
        conversionDurationInDays = (conversionDuration / 24),
        isVisible = isVisible,
        pubAppAssets = pubAppAssets,
        pubAdType = PubAdType.UNKNOWN
    )
}
