package com.milavia.sdk.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Milavia API: its base URL and the HTTP client that calls it.
 */
object ApiClient {
    /** System property that points the SDK at another server (e.g. the stand-in: http://localhost:8060/). */
    const val BASE_URL_PROPERTY = "milavia.api.url"

    /** The API host is not part of this tree: without the property the SDK calls the stand-in's default address. */
    private const val DEFAULT_BASE_URL = "http://localhost:8060/"

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY)?.trimEnd('/')?.plus("/") ?: DEFAULT_BASE_URL

    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /** A Retrofit client of [service] on the API at [baseUrl]. */
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
