/*
 * Declares no methods; AdHistoryEntry implements it as a type marker.
 */
package co.vellezo.offerwall.core;

public interface PubAdHistoryLocalDataSource {
}
