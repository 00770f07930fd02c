package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the PubAdDetailRemoteDataSource type.
 */
internal class LogicServiceHolder(
    val logicService: OfferwallApi,
) : PubAdDetailRemoteDataSource
