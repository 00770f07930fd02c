package co.vellezo.offerwall.model;

public abstract class ModelHashUtils {
    /**
     * Same formula as HashUtils, (hashCode + i) * i2, which wraps on overflow.
     */
    public static int combineHashes(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }
}
