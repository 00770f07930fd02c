package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.repo.GoogleAdIdRepository
import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * A network interceptor that adds VellezoGlobal-specific headers to each request.
 *
 * When the uid is not blank, the interceptor adds the `X-G-AD-ID` header for the pub app configs endpoint,
 * or the `X-N-ADVERTISING-ID` header for any other endpoint, together with `X-IS-LIMIT-AD-TRACKING`.
 * It also adds various headers based on the [ParameterRepository].
 *
 * @property parameterRepository provides access to various parameters used from the request header
 * @property googleAdIdRepository provides access to the ADID of the GOOGLE and its limit-ad-tracking status.
 */
class HeaderInterceptor : Interceptor {
  private val parameterRepository by AOServiceLocatorContext.serviceLocator.inject<ParameterRepository>()
  private val googleAdIdRepository by AOServiceLocatorContext.serviceLocator.inject<GoogleAdIdRepository>()

  /**
   * addHeader appends rather than replaces, so a header the caller already set under one of these
   * names is sent twice.
   */
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val originalBody = originalRequest.body

    // Duplicate the original request
    val newRequestBuilder = originalRequest.newBuilder()
      .method(originalRequest.method, originalBody)

    // Add new headers
    newRequestBuilder.addSafeHeader("X-PUB-ID", parameterRepository.pubId)
      .addSafeHeader("X-SDK-VER", parameterRepository.sdkVer)
      .addSafeHeader("X-OS-VER", parameterRepository.osVersion)
      .addSafeHeader("X-PACKAGE-NAME", parameterRepository.packageName)
      .addSafeHeader("X-DEVICE-MODEL", parameterRepository.deviceModel)
      .addSafeHeader("X-APP-VER", parameterRepository.appVer)
      .addSafeHeader("X-PLATFORM", parameterRepository.platform)
      .addSafeHeader("X-LOCALE", parameterRepository.locale.orEmpty())
      .addSafeHeader("X-MODULE-VER", parameterRepository.moduleSdkVer.orEmpty())

    // x-region: Target Region
    parameterRepository.targetRegion?.let {
      newRequestBuilder.addSafeHeader("X-REGION", it.regionString)
    }

    // x-is-tester: 1 (tester) or omitted
    if (parameterRepository.isTester) {
      newRequestBuilder.addSafeHeader("X-IS-TESTER", "1")
    }

    // UID is present and is not a blank string.
    if (parameterRepository.uid.isNullOrBlank().not()) {
      // The pub app configs request carries the Google ad ID instead of the advertising ID.
      if (originalRequest.url.encodedPath.contains("api/pub_app/configs")) {
        // Interceptors run synchronously, so runBlocking holds this OkHttp thread until the ad ID
        // fetch returns. The path test uses contains, so any path holding "api/pub_app/configs"
        // matches.
        newRequestBuilder.addSafeHeader("X-G-AD-ID", runBlocking { googleAdIdRepository.getGoogleAdId() })
      } else {
        // x-n-advertising-id
        newRequestBuilder.addSafeHeader("X-N-ADVERTISING-ID", parameterRepository.nAdvertisingId.orEmpty())
      }

      // x-is-limit-ad-tracking: GOOGLE Ad Tracking opt-in or opt-out
      newRequestBuilder.addSafeHeader("X-IS-LIMIT-AD-TRACKING", runBlocking { if (googleAdIdRepository.isLimitAdTrackingEnabled()) "1" else "0" })
    }

    // SDK Global Info: User Session
    parameterRepository.session.let { session ->
      newRequestBuilder.addSafeHeader("X-REQUEST-ID", session.requestId)
      // X-REQUEST-ID is always sent, but action and tab headers are left out entirely when null
      // rather than sent empty.
      session.actionId?.let { newRequestBuilder.addSafeHeader("X-ACTION-ID", it) }
      session.tabSlug?.let { newRequestBuilder.addSafeHeader("X-TAB-SLUG", it) }
    }

    // First install time
    parameterRepository.firstInstallTime?.let {
      newRequestBuilder.addSafeHeader("X-FIRST-INSTALL-TIME", it)
    }

    // Last update time
    parameterRepository.lastUpdateTime?.let {
      newRequestBuilder.addSafeHeader("X-LAST-UPDATE-TIME", it)
    }

    // First launch time
    parameterRepository.firstLaunchTime?.let {
      newRequestBuilder.addSafeHeader("X-FIRST-LAUNCH-TIME", it)
    }

    // The rebuilt request goes on with the original body and method unchanged.
    return chain.proceed(newRequestBuilder.build())
  }

  companion object {
    /**
     * OkHttp's addHeader throws on characters other than tab or 0x20..0x7E. Replacing the whole
     * value with an empty string keeps the request from failing.
     */
    private fun Request.Builder.addSafeHeader(name: String, value: String): Request.Builder {
      value.forEach { ch ->
        // Values with control or non-ASCII characters are sent as an empty header
        if (ch != '\t' && !(' ' <= ch && ch < '\u007f')) {
          // Example: "Café" has a non-ASCII character, so X-LOCALE is sent with an empty value,
          // not a stripped "Caf".
          return addHeader(name, "")
        }
      }
      return addHeader(name, value)
    }
  }
}
