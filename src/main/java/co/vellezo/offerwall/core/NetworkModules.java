/*
 * Builds one dependency module when the class loads by handing OfferwallModuleDefinition to
 * aoModule.
 */
package co.vellezo.offerwall.core;

import co.vellezo.offerwall.common.di.AOModule;
import co.vellezo.offerwall.common.di.AOModuleKt;

public abstract class NetworkModules {
    public static final AOModule networkModule = AOModuleKt.aoModule(OfferwallModuleDefinition.INSTANCE);
}
