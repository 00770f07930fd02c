/*
 * Gson maps source codes "0" to "2" to these ad sources.
 */
package co.vellezo.g.offerwall.model.enum_

import com.google.gson.annotations.SerializedName

enum class AOGSource {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    DIRECT,
    @SerializedName("2")
    NETWORK
}
