/*
 * Table indexed by DetailErrorMessageType ordinal that gives the six listed types case numbers 1
 * to 6, so a switch can dispatch on them. Any type not listed keeps 0.
 */
package co.vellezo.offerwall.base.ui;

import co.vellezo.g.offerwall.base.ui.detail.DetailErrorMessageType;

public abstract class DetailErrorMessageSwitchMap {
    public static final int[] $SwitchMap$co$vellezo$g$offerwall$base$ui$detail$DetailErrorMessageType;

    static {
        // The array is sized from values(), so every ordinal is a valid index. For example,
        // EXPIRED maps to 2.
        int[] iArr = new int[DetailErrorMessageType.values().length];
        iArr[DetailErrorMessageType.ALREADY_DONE.ordinal()] = 1;
        iArr[DetailErrorMessageType.EXPIRED.ordinal()] = 2;
        iArr[DetailErrorMessageType.NOT_VISIBLE.ordinal()] = 3;
        iArr[DetailErrorMessageType.UNKNOWN_ERROR.ordinal()] = 4;
        iArr[DetailErrorMessageType.NOT_FOUND_PLAYSTORE.ordinal()] = 5;
        iArr[DetailErrorMessageType.EXCEED_TIME_CAP.ordinal()] = 6;
        $SwitchMap$co$vellezo$g$offerwall$base$ui$detail$DetailErrorMessageType = iArr;
    }
}
