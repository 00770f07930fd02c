package co.vellezo.g.offerwall.core.data.dto

import com.google.gson.annotations.SerializedName

enum class TimeFilterType {
    @SerializedName("utc") UTC,
    @SerializedName("local") LOCAL,
    UNKNOWN,
}

/** A window of whole hours, [from]..[to], in UTC or in the device's time zone. */
data class TimeFilterData(
    val type: TimeFilterType,
    val from: Int,
    val to: Int,
) {
    val isValid: Boolean
        get() = from in 0..23 && to in 0..23 && from <= to
}
