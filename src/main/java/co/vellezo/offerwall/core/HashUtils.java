package co.vellezo.offerwall.core;

public abstract class HashUtils {
    /**
     * Adds offset to the string's hash, then multiplies by factor; overflow wraps. Example: "a" gives 97,
     * so (97 + 1) * 31 = 3038. A null value throws NullPointerException.
     */
    public static int combineHashes(String value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }
}
