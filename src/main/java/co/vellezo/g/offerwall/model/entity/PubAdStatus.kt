/*
 * Enumerates an ad's participation status and its display type.
 */
package co.vellezo.g.offerwall.model.entity

enum class PubAdStatus { NORMAL, IN_PROGRESS, COMPLETED, EXPIRED }

enum class PubAdType { UNKNOWN, FEED, LIST }
