/*
 * Gson maps section codes "1" to "3" to these kinds; UNKNOWN has no code.
 */
package co.vellezo.g.offerwall.model.enum_

import com.google.gson.annotations.SerializedName

enum class AOGSectionType {
    UNKNOWN,
    @SerializedName("1")
    FEED,
    @SerializedName("2")
    LIST,
    @SerializedName("3")
    STATUS
}
