/*
 * Singleton that builds a LogicService through ApiClient for the logic list URL in
 * VellezoInternal.serverInfo, and exposes four of its calls, each passed through the
 * transformerIoMainThread transformer inherited from AbstractApi. The service is built in init,
 * and reInit replaces it.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.PlacementList
import co.vellezo.offerwall.data.Popups
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.Response

object LogicListApi : AbstractApi() {
    private lateinit var service: LogicService
    val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    init {
        reInit()
    }

    /**
     * Call this after serverInfo's logicListUrl changes; the URL is read only here, and
     * Observables returned earlier stay bound to the old service.
     */
    fun reInit() {
        this.service = ApiClient.create(
            LogicService::class.java,
            VellezoInternal.serverInfo.logicListUrl,
        )
    }

    /**
     * getAdList and getPlacementList keep the Retrofit Response wrapper so callers can read the
     * HTTP status, while getBanners and getPopups emit only the parsed body.
     */
    fun getAdList(from: String): Observable<Response<AdList>> {
        return service.getAdList(from).compose(transformerIoMainThread())
    }

    fun getPlacementList(): Observable<Response<PlacementList>> {
        return service.getPlacementList().compose(transformerIoMainThread())
    }

    fun getBanners(): Observable<Banners> {
        return service.getBanners().compose(transformerIoMainThread())
    }

    fun getPopups(): Observable<Popups> {
        return service.getPopups().compose(transformerIoMainThread())
    }
}
