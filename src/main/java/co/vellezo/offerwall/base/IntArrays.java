/*
 * Steps a nonzero value down by one and copies leading entries of the fixed table VALUES.
 */
package co.vellezo.offerwall.base;

public abstract class IntArrays {
    public static final int[] VALUES = {1, 2, 3, 4};

    public static int decrementIndex(int i) {
        if (i != 0) {
            return i - 1;
        }
        // zero is not a valid value
        throw null;
    }

    public static int[] copyPrefix(int length) {
        int[] array = new int[length];
        // For example, copyPrefix(2) returns {1, 2}; a length above 4 makes arraycopy throw.
        System.arraycopy(VALUES, 0, array, 0, length);
        return array;
    }
}
