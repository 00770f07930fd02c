/*
 * Gson maps filter codes "-1" to "2" onto which offers are shown.
 */
package co.vellezo.g.offerwall.model.enum_

import com.google.gson.annotations.SerializedName

enum class AOGShowStatus {
    @SerializedName("-1") TESTER,
    @SerializedName("0") ALL,
    @SerializedName("1") ONLY_COMPLETED,
    @SerializedName("2")  ONLY_PARTICIPATED
}
