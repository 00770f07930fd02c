/*
 * Builds, once when the class loads, a table from each ItemKind ordinal to a branch number from 1
 * to 4.
 */
package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over ItemKind.
public abstract class ItemKindMapping {
    public static final int[] BRANCH_BY_ORDINAL;

    static {
        int[] iArr = new int[ItemKind.values().length];
        // Index 0 is UNKNOWN's ordinal because it is declared first.
        iArr[0] = 1;
        iArr[ItemKind.FEED.ordinal()] = 2;
        iArr[ItemKind.LIST.ordinal()] = 3;
        iArr[ItemKind.STATUS.ordinal()] = 4;
        BRANCH_BY_ORDINAL = iArr;
    }
}
