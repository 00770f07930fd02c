package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the FeedMarker type.
 */
internal class LogicServiceHolder(
    val logicService: OfferwallApi,
) : FeedMarker
