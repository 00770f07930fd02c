package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object TrackingLogicProvider : () -> LogicServiceImpl {
    override fun invoke(): LogicServiceImpl {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves OfferwallApi with the empty qualifier; a new LogicServiceImpl is made per call.
        val prefs = serviceLocator.get(OfferwallApi::class, "")
        return LogicServiceImpl(
            prefs,
        )
    }
}
