package co.vellezo.offerwall.model;

public abstract class ModelHashUtils {
    /**
     * Same formula as HashUtils, (hashCode + offset) * factor, which wraps on overflow.
     */
    public static int combineHashes(String value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }
}
