package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over ListMode.
public abstract class ListModeMapping {
    public static final int[] $SwitchMap$co$vellezo$g$offerwall$core$ListMode;

    static {
        // Any ListMode constant not listed here stays 0 and takes the switch's default branch.
        int[] iArr = new int[SortType.values().length];
        iArr[SortType.RECOMMEND.ordinal()] = 1;
        iArr[SortType.RECENT_PARTICIPATED.ordinal()] = 2;
        $SwitchMap$co$vellezo$g$offerwall$core$ListMode = iArr;
    }
}
