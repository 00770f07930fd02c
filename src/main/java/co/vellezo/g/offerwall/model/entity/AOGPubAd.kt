/*
 * An offerwall ad model that holds the ad's identity, its reward split across events, its status
 * and its display assets. It derives totals, status flags and a sort key, and it fills reward
 * placeholders into text. The reward strings and the macro map are computed once, at construction,
 * from the sum of the event rewards and `pubAppAssets`. `macro()` runs the app-level macro pass
 * first, then the ad's reward macros, then `{REWARD_STR}`. `writeToParcel` and the private
 * `Parcel` constructor must keep the same field order and encodings.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable
import co.vellezo.g.offerwall.model.enum_.AOGShowStatus
import co.vellezo.g.offerwall.model.enum_.AOGSource
import co.vellezo.g.offerwall.model.enum_.AOGViewFormat
import co.vellezo.g.offerwall.model.ext.commaSeparated
import co.vellezo.g.offerwall.model.ext.daysLeft
import co.vellezo.g.offerwall.model.ext.replaceMap
import java.util.Date

data class AOGPubAd(
    val adId: Long,
    val name: String,
    val priority: Float,
    val campaignId: Long,
    val campaignSetId: Long,
    val participateInfo: AOGParticipateInfo?,
    val actionUrl: String,
    val isNew: Boolean,
    val startAt: Date,
    val showStatus: AOGShowStatus,
    val source: AOGSource,
    val viewAssets: AOGViewAssets,
    val events: List<AOGEvent>,
    val viewFormats: List<AOGViewFormat>,
    val status: PubAdStatus,
    val conversionDurationInDays: Int,
    val isVisible: Boolean,
    val pubAppAssets: AOGPubAppAssets,
    val pubAdType: PubAdType
) : Parcelable, PubAds {

    /**
     * Sums every event's reward, completed or not, so events worth 100 (completed) and 50 give
     * 150.
     */
    val reward: Int
        get() = events.sumOf { it.reward }
    /**
     * Counts completed events only, so the same two events give 100.
     */
    val earnReward: Int
        get() = events.filter { it.isCompleted }.sumOf { it.reward }

    val daysLeft: Int?
        get() {
            // Null when there is no participation info or it has no expiry.
            return participateInfo?.expireAt?.daysLeft()
        }

    val totalEventCount: Int
        get() = events.size

    val completedEventCount: Int
        get() = events.count { it.isCompleted }

    /**
     * Checks against this ad's own `viewFormats` list through the private `isSupported` extension.
     */
    val supportsFeedFormat: Boolean
        get() = AOGViewFormat.FEED.isSupported()

    val supportsListFormat: Boolean
        get() = AOGViewFormat.LIST.isSupported()

    val isDirectAd: Boolean
        get() = source == AOGSource.DIRECT

    val isNetworkAd: Boolean
        get() = source == AOGSource.NETWORK

    val isInProgress: Boolean
        get() = status == PubAdStatus.IN_PROGRESS

    /**
     * True for `NORMAL` and `IN_PROGRESS`, while `COMPLETED` and `EXPIRED` are excluded.
     */
    val isAttendable: Boolean
        get() = status == PubAdStatus.NORMAL || status == PubAdStatus.IN_PROGRESS

    val isCompleted: Boolean
        get() = status == PubAdStatus.COMPLETED

    val isExpired: Boolean
        get() = status == PubAdStatus.EXPIRED

    /**
     * True only with two or more events, and false for one or none.
     */
    val isMultiReward: Boolean
        get() = events.size > 1

    // Sort key: the ad's own priority shifted by a band that depends on its status
    val campaignPriority: Float
        get() {
            // The `when` has no else branch, so each new status needs its own band. Example: an
            // `IN_PROGRESS` ad with priority 12.5 gets 6012.5. A `NORMAL` ad with priority 1500
            // gets 6500 and outranks an `IN_PROGRESS` ad with priority 0.
            val sortPriorityByStatus = when (status) {
                PubAdStatus.NORMAL -> 5000
                PubAdStatus.IN_PROGRESS -> 6000
                PubAdStatus.COMPLETED -> 4000
                PubAdStatus.EXPIRED -> 3000
            }
            return priority + sortPriorityByStatus
        }

    /**
     * Evaluated once at construction, and a reward of 0 or 1 takes the singular unit.
     */
    val rewardStrUnitOnly: String =
        "${reward.commaSeparated()} ${if (reward <= 1) pubAppAssets.rewardUnitSingular else pubAppAssets.rewardUnitPlural}"

    private val rewardUnit: String =
        if (reward <= 1) pubAppAssets.rewardUnitSingular else pubAppAssets.rewardUnitPlural

    /**
     * Initializers run top to bottom, so this map must stay below `rewardStrUnitOnly` and
     * `rewardUnit`. Moved above them, it would read those values before they are set.
     */
    private val macroMap: Map<String, String> = mapOf(
        "{REWARD}" to reward.commaSeparated(),
        "{REWARD_UNIT}" to rewardUnit,
        "{REWARD_STR_UNIT_ONLY}" to rewardStrUnitOnly,
        "{REWARD_STR_INITIAL}" to "${pubAppAssets.rewardName} ${reward.commaSeparated()} ${pubAppAssets.rewardUnitInitial}",
        "{REWARD_STR_UNIT_ONLY_INITIAL}" to "${reward.commaSeparated()} ${pubAppAssets.rewardUnitInitial}"
    )

    /**
     * Reads fields in exactly the order `writeToParcel` writes them. Any added or reordered field
     * must change both places.
     */
    private constructor(parcel: Parcel) : this(
        adId = parcel.readLong(),
        name = parcel.readString()!!,
        priority = parcel.readFloat(),
        campaignId = parcel.readLong(),
        campaignSetId = parcel.readLong(),
        participateInfo = with(parcel) {
            // The int flag tells whether participation info follows: 0 means null.
            when (readInt()) {
                0 -> null
                else -> AOGParticipateInfo.CREATOR.createFromParcel(this)
            }
        },
        actionUrl = parcel.readString()!!,
        isNew = with(parcel) {
            when (readInt()) {
                0 -> false
                else -> true
            }
        },
        startAt = parcel.readSerializable() as Date,
        showStatus = AOGShowStatus.valueOf(parcel.readString()!!),
        source = AOGSource.valueOf(parcel.readString()!!),
        viewAssets = AOGViewAssets.CREATOR.createFromParcel(parcel),
        events = with(parcel) {
            // A count prefix, then that many events read in sequence.
            val size = readInt()
            mutableListOf<AOGEvent>().apply {
                repeat(size) {
                    add(AOGEvent.CREATOR.createFromParcel(this@with))
                }
            }
        },
        viewFormats = with(parcel) {
            // Formats travel as enum names and are rebuilt with `valueOf`, which throws on an
            // unknown name.
            val size = readInt()
            mutableListOf<AOGViewFormat>().apply {
                repeat(size) {
                    add(AOGViewFormat.valueOf(readString()!!))
                }
            }
        },
        status = PubAdStatus.valueOf(parcel.readString()!!),
        conversionDurationInDays = parcel.readInt(),
        isVisible = with(parcel) {
            when (readInt()) {
                0 -> false
                else -> true
            }
        },
        pubAppAssets = AOGPubAppAssets.CREATOR.createFromParcel(parcel),
        pubAdType = PubAdType.valueOf(parcel.readString()!!)
    )

    private fun replaceMacro(input: String): String {
        return macroMap.replaceMap(input)
    }

    // {REWARD_STR} expands to the app's reward template with the reward macros filled in
    private fun replaceRewardStr(input: String): String {
        return input.replace("{REWARD_STR}", replaceMacro(pubAppAssets.rewardStrTemplate))
    }

    private fun AOGViewFormat.isSupported(): Boolean {
        return this in viewFormats
    }

    fun macro(input: String): String {
        // `{REWARD_STR}` is replaced last, with a template whose reward macros are already filled.
        // No `macroMap` key matches `{REWARD_STR}` itself.
        return replaceRewardStr(replaceMacro(pubAppAssets.macro(input)))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(adId)
            writeString(name)
            writeFloat(priority)
            writeLong(campaignId)
            writeLong(campaignSetId)
            // Writes 1 before the nested object, or writes 0 alone when it is null, matching the
            // read side.
            participateInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            writeString(actionUrl)
            writeInt(if (isNew) 1 else 0)
            // Written with `writeSerializable` because the constructor reads it back with
            // `readSerializable` and casts it to `Date`.
            writeSerializable(startAt)
            // Enums are written by name to match the `valueOf` calls on read.
            writeString(showStatus.name)
            writeString(source.name)
            viewAssets.writeToParcel(this, flags)
            // The size comes first so the reader knows how many events to rebuild.
            writeInt(events.size)
            events.forEach { event ->
                event.writeToParcel(this, flags)
            }
            writeInt(viewFormats.size)
            viewFormats.forEach { writeString(it.name) }
            writeString(status.name)
            writeInt(conversionDurationInDays)
            writeInt(if (isVisible) 1 else 0)
            pubAppAssets.writeToParcel(this, flags)
            writeString(pubAdType.name)
        }
    }

    /**
     * Returns 0, which means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named `CREATOR` so Android can find it as this class's `Parcelable`
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<AOGPubAd> {
        override fun createFromParcel(parcel: Parcel): AOGPubAd {
            return AOGPubAd(parcel)
        }

        override fun newArray(size: Int): Array<AOGPubAd?> {
            return arrayOfNulls(size)
        }
    }
}
