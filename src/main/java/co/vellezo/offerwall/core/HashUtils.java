package co.vellezo.offerwall.core;

public abstract class HashUtils {
    /**
     * Adds i to the string's hash, then multiplies by i2; overflow wraps. Example: "a" gives 97,
     * so (97 + 1) * 31 = 3038. A null str throws NullPointerException.
     */
    public static int combineHashes(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }
}
