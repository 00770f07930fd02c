/*
 * Gson reads and writes these feed types as "0", "1" and "2".
 */
package co.vellezo.offerwall.core;

import com.google.gson.annotations.SerializedName;

public enum FeedType {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    FEED,
    @SerializedName("2")
    LIST
}
