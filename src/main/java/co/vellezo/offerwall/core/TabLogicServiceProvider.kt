package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

internal object TabLogicServiceProvider : () -> LogicServiceAdapter2 {
    override fun invoke(): LogicServiceAdapter2 {
        val serviceLocator = AOServiceLocatorContext.serviceLocator
        // Resolves OfferwallApi with the empty qualifier each time invoke runs; nothing is cached.
        val logicService: OfferwallApi = serviceLocator.get(OfferwallApi::class, "")
        return LogicServiceAdapter2(logicService)
    }
}
