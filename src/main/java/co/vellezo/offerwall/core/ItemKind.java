/*
 * Gson uses "1" to "3" here; UNKNOWN has no serialized name.
 */
package co.vellezo.offerwall.core;

import com.google.gson.annotations.SerializedName;

public enum ItemKind {
    UNKNOWN,
    @SerializedName("1")
    FEED,
    @SerializedName("2")
    LIST,
    @SerializedName("3")
    STATUS
}
