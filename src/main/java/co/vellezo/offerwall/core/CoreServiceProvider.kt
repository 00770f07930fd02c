package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

object CoreServiceProvider : () -> CoreServiceImpl {
    override fun invoke(): CoreServiceImpl {
        return CoreServiceImpl(
            AOServiceLocatorContext.serviceLocator.get(OfferwallApi::class, "")
        )
    }
}
