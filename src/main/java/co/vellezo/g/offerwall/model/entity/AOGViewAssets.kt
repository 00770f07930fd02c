/*
 * Holds an ad's display texts and image URLs, parcelled as nine strings in declaration order.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable

/** The texts and images an ad shows in the list and on its detail screen. */
data class AOGViewAssets(
    val title: String,
    val subtitle: String,
    val detailTitle: String,
    val detailSubtitle: String?,
    val notice: String,
    val instructions: String,
    val detailImage: String?,
    val thumbnailIcon: String?,
    val thumbnailFeed: String?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This list fixes the read order in createFromParcel, so a new field must go at the same
        // position in both.
        listOf(title, subtitle, detailTitle, detailSubtitle, notice, instructions, detailImage, thumbnailIcon, thumbnailFeed)
            .forEach(out::writeString)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AOGViewAssets> = object : Parcelable.Creator<AOGViewAssets> {
            // Positions 4, 7, 8 and 9 (detailSubtitle and the three image fields) may be null. The
            // other five are read with !!.
            override fun createFromParcel(parcel: Parcel) = AOGViewAssets(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(),
            )

            override fun newArray(size: Int): Array<AOGViewAssets?> = arrayOfNulls(size)
        }
    }
}
