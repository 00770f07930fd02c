package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object LogicServiceWrapperProvider : () -> LogicServiceHolder {
    override fun invoke(): LogicServiceHolder {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves OfferwallApi with the empty qualifier; a new holder is made per call.
        val logicService: OfferwallApi = serviceLocator.get(OfferwallApi::class, "")
        return LogicServiceHolder(logicService)
    }
}
