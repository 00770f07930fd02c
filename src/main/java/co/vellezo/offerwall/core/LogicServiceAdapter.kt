package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the TrackingRemoteDataSource type.
 */
internal class LogicServiceAdapter(
    val logicService: OfferwallApi,
) : TrackingRemoteDataSource
