/*
 * Builds, once when the class loads, a table from each ConnectionType ordinal to a branch number
 * from 1 to 3.
 */
package co.vellezo.offerwall.core;

// Ordinal-to-branch table for switches over ConnectionType.
public abstract class ConnectionTypeMapping {
    public static final int[] BRANCH_BY_ORDINAL;

    static {
        // Sizing by values().length and indexing by ordinal() keeps the table right if the
        // constants are reordered.
        int[] iArr = new int[ConnectionType.values().length];
        iArr[ConnectionType.UNKNOWN.ordinal()] = 1;
        iArr[ConnectionType.DIRECT.ordinal()] = 2;
        iArr[ConnectionType.NETWORK.ordinal()] = 3;
        BRANCH_BY_ORDINAL = iArr;
    }
}
