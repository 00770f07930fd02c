package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the ListMarker type.
 */
internal class LogicServiceAdapter(
    val logicService: OfferwallApi,
) : ListMarker
