package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOModule

// Registers the core singletons with the service locator module.
internal object CoreModuleInitializer : (AOModule) -> Unit {

    /**
     * Each type is bound to one instance built by its provider object. ParameterRepositoryFactory
     * resolves the InstallInfoSource bound here.
     */
    override fun invoke(module: AOModule) {
        module.single(CompletesRemoteSource::class) { ParticipateFactoryInit.invoke() }

        module.single(HistoryMarker::class) { AdHistoryEntryProvider.invoke() }

        module.single(AdListMarker::class) { AdListEntryProvider.invoke() }

        module.single(AssetsMarker::class) { AppAssetsEntryProvider.invoke() }

        module.single(ConfigMarker::class) { AppConfigEntryProvider.invoke() }

        module.single(InstallInfoSource::class) { AppInstallInfoProvider.invoke() }

        module.single(ExtraMarker::class) { TabResourcePathsProvider.invoke() }
    }
}
