package co.vellezo.offerwall.base

import android.content.Context
import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.AOServiceLocatorBinding
import co.vellezo.offerwall.core.VellezoGlobalCore

/** The core modules and the navigator module that VellezoGlobalBase starts the service locator with. */
class ServiceLocatorModuleBinding(
    override val context: Context,
    navigatorModule: AOModule,
) : AOServiceLocatorBinding {
    override val modules: List<AOModule> = VellezoGlobalCore.getCoreAOModules() + navigatorModule
}
