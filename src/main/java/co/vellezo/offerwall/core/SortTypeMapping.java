package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over SortType.
public abstract class SortTypeMapping {
    public static final int[] BRANCH_BY_ORDINAL;

    static {
        // Any SortType constant not listed here stays 0 and takes the switch's default branch.
        int[] iArr = new int[SortType.values().length];
        iArr[SortType.RECOMMEND.ordinal()] = 1;
        iArr[SortType.RECENT_PARTICIPATED.ordinal()] = 2;
        BRANCH_BY_ORDINAL = iArr;
    }
}
