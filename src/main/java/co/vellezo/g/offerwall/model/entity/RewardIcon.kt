/*
 * Holds four icon strings for a reward, a normal and a disabled one, each with a dark variant, and
 * moves them through an Android Parcel.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RewardIcon(
    val normal: String,
    val normalDark: String,
    val disabled: String,
    val disabledDark: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(normal)
        out.writeString(normalDark)
        out.writeString(disabled)
        out.writeString(disabledDark)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardIcon> = object : Parcelable.Creator<RewardIcon> {

            // Reads the four strings in the same order writeToParcel writes them; if any string
            // comes back null, the !! throws.
            override fun createFromParcel(parcel: Parcel): RewardIcon {
                return RewardIcon(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<RewardIcon?> = arrayOfNulls(size)
        }
    }

}
