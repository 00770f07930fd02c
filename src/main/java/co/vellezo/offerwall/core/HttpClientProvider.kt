/*
 * Builds a new OkHttpClient on every call, with 10-second connect, write and read timeouts and the
 * header and request interceptors added in that order.
 */
package co.vellezo.offerwall.core

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

internal object HttpClientProvider : () -> OkHttpClient {
    override fun invoke() = OkHttpClient()
        .newBuilder()
        .apply {
            connectTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            addInterceptor(HeaderInterceptor())
            addInterceptor(RequestInterceptor())
        }
        .build()
}
