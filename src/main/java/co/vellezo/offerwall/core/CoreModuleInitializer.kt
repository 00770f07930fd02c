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

        module.single(HistoryMarker::class) { HistoryMarkerProvider.invoke() }

        module.single(AdListMarker::class) { AdListMarkerProvider.invoke() }

        module.single(AssetsMarker::class) { AssetsMarkerProvider.invoke() }

        module.single(ConfigMarker::class) { ConfigMarkerProvider.invoke() }

        module.single(InstallInfoSource::class) { AppInstallInfoProvider.invoke() }

        module.single(ExtraMarker::class) { ExtraMarkerProvider.invoke() }
    }
}
