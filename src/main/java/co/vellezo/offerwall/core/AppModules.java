/*
 * Builds two dependency modules when the class loads, each by handing a singleton to aoModule: one
 * from CoreModuleInitializer, one from StorageModuleFactory.
 */
package co.vellezo.offerwall.core;

import co.vellezo.offerwall.common.di.AOModule;
import co.vellezo.offerwall.common.di.AOModuleKt;

public abstract class AppModules {
    public static final AOModule serviceModule = AOModuleKt.aoModule(CoreModuleInitializer.INSTANCE);
    public static final AOModule storageModule = AOModuleKt.aoModule(StorageModuleFactory.INSTANCE);
}
