package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the TrackingRemoteDataSource type.
 */
internal class TrackingRemoteDataSourceImpl(
    val logicService: OfferwallApi,
) : TrackingRemoteDataSource
