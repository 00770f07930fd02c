package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalNetworkErrorData
import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.net.VellezoGlobalNetworkException
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the gap between the server's clock (its Date header) and the device's, which the ads' time filters add,
 * and turns an error answer that carries the server's error body into a [VellezoGlobalNetworkException].
 */
class RequestInterceptor : Interceptor {
  private val parameterRepository by AOServiceLocatorContext.serviceLocator.inject<ParameterRepository>()

  override fun intercept(chain: Interceptor.Chain): Response {
    val response = chain.proceed(chain.request())
    response.headers.getDate("Date")?.let { parameterRepository.serverTimeGap = it.time - System.currentTimeMillis() }
    if (!response.isSuccessful) {
      val errorData = runCatching {
        GsonHolder.getGson().fromJson(response.peekBody(Long.MAX_VALUE).string(), VellezoGlobalNetworkErrorData::class.java)
      }.getOrNull()
      if (errorData?.message != null) {
        response.close()
        throw VellezoGlobalNetworkException(errorData)
      }
    }
    return response
  }
}
