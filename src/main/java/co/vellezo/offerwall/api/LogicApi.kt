/*
 * Builds single-ad requests to the logic server, running them on the I/O scheduler and delivering
 * results on the main thread.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The logic server's calls on single ads (detail, participation, share links).
 */
object LogicApi : AbstractApi() {
    /**
     * As a getter, this creates the service on every call against the current serverInfo URL, so a
     * setServer change applies to the next request.
     */
    private val service: LogicService
        get() = ApiClient.create(LogicService::class.java, VellezoInternal.serverInfo.logicListUrl)

    fun getAd(adId: Int, from: String): Observable<Ad> =
        service.getDetailAd(adId, from, "false").compose(transformerIoMainThread())

    fun participate(adId: Int): Observable<Participate> =
        service.participate(adId, json(JSONObject().put("ad_id", adId))).compose(transformerIoMainThread())

    @Throws(JSONException::class)
    fun generateShareLink(adId: Int, target: String): Observable<ShareLinkResult> =
        service.generateShareLink(target, json(JSONObject().put("ad_id", adId))).compose(transformerIoMainThread())

    /**
     * participate and generateShareLink both post {"ad_id": id} as a body with LogicListApi's JSON
     * media type.
     */
    private fun json(body: JSONObject) = body.toString().toRequestBody(LogicListApi.JSON)
}
