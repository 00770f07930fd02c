/*
 * Holds the publisher app's texts, which fill macros such as {REWARD_NAME} in other texts and
 * travel through a Parcel. The nested RewardIcon is written inline between the strings, using its
 * own writeToParcel and CREATOR.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable
import co.vellezo.g.offerwall.model.ext.replaceMap

/** The publisher app's texts: reward names and units, notices and terms, and the offerwall's name. */
data class AOGPubAppAssets(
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
) : Parcelable {
    /**
     * The map is rebuilt on each read from the current fields, and a null offerwallName fills
     * {OFFERWALL_NAME} with an empty string.
     */
    private val macroMap: Map<String, String>
        get() = mapOf(
            "{REWARD_NAME}" to rewardName,
            "{REWARD_UNIT_INITIAL}" to rewardUnitInitial,
            "{REWARD_UNIT_SINGULAR}" to rewardUnitSingular,
            "{REWARD_UNIT_PLURAL}" to rewardUnitPlural,
            "{OFFERWALL_NAME}" to offerwallName.orEmpty(),
        )

    /** Fills the app-level macros of a text. */
    fun macro(input: String): String = macroMap.replaceMap(input)

    override fun describeContents() = 0

    /**
     * The write order is six strings, then the icon's own fields, then three strings, and
     * createFromParcel must read in exactly this sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        listOf(offerwallName, rewardName, rewardUnitInitial, rewardUnitSingular, rewardUnitPlural, rewardStrTemplate)
            .forEach(out::writeString)
        rewardIcon.writeToParcel(out, flags)
        listOf(sharingNotice, terms, pubAppNotice).forEach(out::writeString)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AOGPubAppAssets> = object : Parcelable.Creator<AOGPubAppAssets> {
            // offerwallName and the last three notices are nullable reads. The other five strings
            // use !!, which holds because the matching fields are non-null Strings when written.
            override fun createFromParcel(parcel: Parcel) = AOGPubAppAssets(
                parcel.readString(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, RewardIcon.CREATOR.createFromParcel(parcel),
                parcel.readString(), parcel.readString(), parcel.readString(),
            )

            override fun newArray(size: Int): Array<AOGPubAppAssets?> = arrayOfNulls(size)
        }
    }
}
