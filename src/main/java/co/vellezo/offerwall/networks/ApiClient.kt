package co.vellezo.offerwall.networks

import co.vellezo.offerwall.VellezoInternal
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the offerwall servers: JSON by Gson, calls as RxJava 2 sources,
 * and each request tells who asks (the publisher app and its user).
 */
object ApiClient {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().apply {
                    header("X-Vellezo-Platform", "android")
                    VellezoInternal.shared?.pubId?.let { header("X-Vellezo-Pub-Id", it) }
                    VellezoInternal.uid?.let { header("X-Vellezo-Uid", it) }
                    VellezoInternal.gender?.let { header("X-Vellezo-Gender", it.name.lowercase()) }
                    VellezoInternal.birthYear?.let { header("X-Vellezo-Birth-Year", it.toString()) }
                }.build()
                chain.proceed(request)
            }
            .build()
    }

    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
}
