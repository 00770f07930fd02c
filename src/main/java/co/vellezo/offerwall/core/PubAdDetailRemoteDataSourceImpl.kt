package co.vellezo.offerwall.core

/**
 * Exposes the OfferwallApi through the PubAdDetailRemoteDataSource type.
 */
internal class PubAdDetailRemoteDataSourceImpl(
    val logicService: OfferwallApi,
) : PubAdDetailRemoteDataSource
