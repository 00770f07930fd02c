package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over ItemKind.
public abstract class ItemKindMapping {
    public static final int[] $SwitchMap$co$vellezo$g$offerwall$core$ItemKind;

    static {
        int[] iArr = new int[ItemKind.values().length];
        // Index 0 is UNKNOWN's ordinal only because it is declared first; reordering the enum
        // breaks this.
        iArr[0] = 1;
        iArr[ItemKind.FEED.ordinal()] = 2;
        iArr[ItemKind.LIST.ordinal()] = 3;
        iArr[ItemKind.STATUS.ordinal()] = 4;
        $SwitchMap$co$vellezo$g$offerwall$core$ItemKind = iArr;
    }
}
