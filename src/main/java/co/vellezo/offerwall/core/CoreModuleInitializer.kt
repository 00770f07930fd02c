/*
 * Binds seven data source types in the given module, each to the object its matching provider
 * returns.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOModule

// Registers the core singletons with the service locator module.
internal object CoreModuleInitializer : (AOModule) -> Unit {

    /**
     * Each binding wraps its provider call in a lambda, so no provider runs while this method
     * runs; it runs only when that lambda is called.
     */
    override fun invoke(module: AOModule) {
        module.single(CompletesRemoteSource::class) { CompletesRemoteSourceProvider.invoke() }

        module.single(PubAdHistoryLocalDataSource::class) { AdHistoryEntryProvider.invoke() }

        module.single(PubAdsLocalDataSource::class) { AdListEntryProvider.invoke() }

        module.single(PubAppAssetsLocalDataSource::class) { AppAssetsEntryProvider.invoke() }

        module.single(PubAppConfigLocalDataSource::class) { AppConfigEntryProvider.invoke() }

        module.single(InstallInfoSource::class) { AppInstallInfoProvider.invoke() }

        module.single(TabInfoLocalDataSource::class) { TabResourcePathsProvider.invoke() }
    }
}
