/*
 * Gson reads and writes these filters as "-1", "0", "1" and "2", in declaration order.
 */
package co.vellezo.offerwall.core;

import com.google.gson.annotations.SerializedName;

public enum TargetFilter {
    @SerializedName("-1")
    TESTER,
    @SerializedName("0")
    ALL,
    @SerializedName("1")
    ONLY_COMPLETED,
    @SerializedName("2")
    ONLY_PARTICIPATED
}
