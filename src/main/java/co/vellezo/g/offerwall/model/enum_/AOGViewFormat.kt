/*
 * Gson maps view format codes "0" to "2" to these formats.
 */
package co.vellezo.g.offerwall.model.enum_

import com.google.gson.annotations.SerializedName

enum class AOGViewFormat {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    FEED,
    @SerializedName("2")
    LIST
}
