package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.networks.ApiClient
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Tells the postback server that the app an ad led to was installed. Runs on the caller's thread
 * (the install check has its own worker).
 */
object PostbackApi {
    interface PostbackService {
        @FormUrlEncoded
        @POST("api/postbacks")
        fun postback(@Field("click_key") clickKey: String): Observable<Unit>
    }

    fun postback(clickKey: String): Observable<Unit> =
        ApiClient.create(PostbackService::class.java, VellezoInternal.serverInfo.postbackUrl).postback(clickKey)
}
