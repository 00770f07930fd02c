/*
 * Builds one dependency module when the class loads by handing RemoteModuleFactory to aoModule.
 */
package co.vellezo.offerwall.core;

import co.vellezo.offerwall.common.di.AOModule;
import co.vellezo.offerwall.common.di.AOModuleKt;

public abstract class RemoteModules {
    public static final AOModule remoteModule = AOModuleKt.aoModule(RemoteModuleFactory.INSTANCE);
}
