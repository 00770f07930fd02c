/*
 * Declares no methods, so implementing it adds a type and nothing else.
 */
package co.vellezo.offerwall.core;

public interface PubAdHistoryRemoteDataSource {
}
