/*
 * Builds, once when the class loads, a table from each FeedType ordinal to a branch number from 1
 * to 3.
 */
package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over FeedType.
public abstract class FeedTypeMapping {
    public static final int[] BRANCH_BY_ORDINAL;

    static {
        // Indexing by ordinal() keeps branches tied to constants, not to their order.
        int[] iArr = new int[FeedType.values().length];
        iArr[FeedType.UNKNOWN.ordinal()] = 1;
        iArr[FeedType.FEED.ordinal()] = 2;
        iArr[FeedType.LIST.ordinal()] = 3;
        BRANCH_BY_ORDINAL = iArr;
    }
}
