/*
 * Registers the network layer: a Retrofit on the shared OkHttp client and Gson, the two APIs made
 * from it, and the remote sources over them. Every definition is lazy, so the base URL is read
 * from VellezoGlobalCore.server on the first Retrofit lookup after start and is kept until the
 * locator restarts.
 */
package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import co.vellezo.offerwall.common.di.aoAndroidContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on the selected server's API URL (VellezoGlobalCore.server, read when the first request is built),
 * the two APIs, and the remote sources over them.
 */
internal object RemoteModuleFactory : (AOModule) -> Unit {
    override fun invoke(module: AOModule) {
        // Captured now but used only inside the definitions, which run after start.
        val locator = AOServiceLocatorContext.serviceLocator
        module.single(Retrofit::class) {
            Retrofit.Builder()
                .baseUrl(VellezoGlobalCore.server.apiUrl)
                .client(HttpClientHolder.httpClientLazy.value as OkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .build()
        }
        // Both APIs come from the one Retrofit, so they share its base URL, client and Gson.
        module.single(OfferwallApi::class) { locator.get<Retrofit>().create(OfferwallApi::class.java) }
        module.single(PubAppAssetsApi::class) { locator.get<Retrofit>().create(PubAppAssetsApi::class.java) }
        // Each source is keyed by its interface with the empty qualifier, so a get by the Impl
        // class throws for lack of a definition. Provider objects are () -> T and so serve as
        // definitions directly.
        module.single(PubAdDetailRemoteDataSource::class, definition = PubAdDetailRemoteDataSourceProvider)
        module.single(TrackingRemoteDataSource::class) { TrackingRemoteDataSourceImpl(locator.get(OfferwallApi::class, "")) }
        module.single(PubAppConfigRemoteDataSource::class, definition = PubAppConfigRemoteDataSourceProvider)
        module.single(ParticipateRemoteDataSource::class, definition = ParticipateRemoteDataSourceProvider)
        module.single(PubAdsRemoteDataSource::class, definition = PubAdsRemoteDataSourceProvider)
        module.single(PubAppAssetsRemoteDataSource::class, definition = PubAppAssetsRemoteDataSourceProvider)
        module.single(PubAdHistoryRemoteDataSource::class, definition = PubAdHistoryRemoteDataSourceProvider)
        // The context is read when this is first built, not when the module is made.
        module.single(GoogleAdIdDataSource::class) { GoogleAdIdDataSource(aoAndroidContext()) }
    }
}
