package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.aoAndroidContext

/** The local sources: the completes cache and the app's assets. */
internal object StorageModuleFactory : (AOModule) -> Unit {
    override fun invoke(module: AOModule) {
        module.single(CompletesLocalSource::class) { CompletesLocalSource() }
        module.single(AdStorageSource::class) { AdStorageSource(aoAndroidContext()) }
    }
}
