/*
 * Builds, once when the class loads, a table from each TargetFilter ordinal to a branch number
 * from 1 to 4.
 */
package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over TargetFilter.
public abstract class TargetFilterMapping {
    public static final int[] BRANCH_BY_ORDINAL;

    static {
        // TESTER's ordinal is 0 even though its serialized value is "-1", so ordinals and branches
        // differ from the Gson strings.
        int[] iArr = new int[TargetFilter.values().length];
        iArr[TargetFilter.TESTER.ordinal()] = 1;
        iArr[TargetFilter.ALL.ordinal()] = 2;
        iArr[TargetFilter.ONLY_COMPLETED.ordinal()] = 3;
        iArr[TargetFilter.ONLY_PARTICIPATED.ordinal()] = 4;
        BRANCH_BY_ORDINAL = iArr;
    }
}
