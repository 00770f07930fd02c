/*
 * Gson reads and writes these connection types as "0", "1" and "2".
 */
package co.vellezo.offerwall.core;

import com.google.gson.annotations.SerializedName;

public enum ConnectionType {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    DIRECT,
    @SerializedName("2")
    NETWORK
}
