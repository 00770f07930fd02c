/*
 * Records when the user joined a campaign and when that participation expires, and parcels both
 * dates as Serializable values.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class AOGParticipateInfo(
    val campaignId: Long,
    val participatedAt: Date,
    val expireAt: Date?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(campaignId)
        out.writeSerializable(participatedAt)
        // expireAt may be null; writeSerializable records the null, and the nullable cast on the
        // read side accepts it.
        out.writeSerializable(expireAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AOGParticipateInfo> = object : Parcelable.Creator<AOGParticipateInfo> {
            override fun createFromParcel(parcel: Parcel) = AOGParticipateInfo(
                parcel.readLong(),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date?,
            )

            override fun newArray(size: Int): Array<AOGParticipateInfo?> = arrayOfNulls(size)
        }
    }
}
