/*
 * Lookup table indexed by lifecycle event ordinal: ON_STOP holds 1 and every other event holds 0,
 * for switch dispatch.
 */
package co.vellezo.offerwall.base;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] iArr = new int[Lifecycle.Event.values().length];
        iArr[Lifecycle.Event.ON_STOP.ordinal()] = 1;
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = iArr;
    }
}
