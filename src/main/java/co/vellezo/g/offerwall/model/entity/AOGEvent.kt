/*
 * An ad event's step, with its reward and its completed and expired flags. It is written to a
 * Parcel field by field, and createFromParcel reads it back in the same fixed order.
 */
package co.vellezo.g.offerwall.model.entity

import android.os.Parcel
import android.os.Parcelable

data class AOGEvent(
    val id: Long,
    val step: Int,
    val title: String,
    val reward: Int,
    val isCompleted: Boolean,
    val isExpired: Boolean,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeInt(step)
        out.writeString(title)
        out.writeInt(reward)
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero int reads back as
        // true.
        out.writeInt(if (isCompleted) 1 else 0)
        out.writeInt(if (isExpired) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AOGEvent> = object : Parcelable.Creator<AOGEvent> {
            // The arguments are read positionally, so they must match writeToParcel's order; title
            // is non-null, so the !! only fails on a parcel this class did not write.
            override fun createFromParcel(parcel: Parcel) = AOGEvent(
                parcel.readLong(), parcel.readInt(), parcel.readString()!!, parcel.readInt(),
                parcel.readInt() != 0, parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<AOGEvent?> = arrayOfNulls(size)
        }
    }
}
