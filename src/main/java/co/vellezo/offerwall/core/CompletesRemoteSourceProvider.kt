package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

/** Builds the completes remote source over the OfferwallApi. */
internal object CompletesRemoteSourceProvider : () -> CompletesRemoteSource {
    override fun invoke(): CompletesRemoteSource =
        CompletesRemoteSource(AOServiceLocatorContext.serviceLocator.get(OfferwallApi::class, ""))
}
