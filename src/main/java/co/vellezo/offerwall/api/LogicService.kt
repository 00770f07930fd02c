/*
 * Retrofit interface whose relative paths resolve against the base URL given to ApiClient.create,
 * which builds the service that LogicListApi calls. Every method returns an RxJava Observable: the
 * two that wrap their result in Response emit it for any HTTP status, and the rest emit only the
 * converted body, failing with an error on a non-2xx status.
 */
package co.vellezo.offerwall.api

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.FindChildAdResult
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.PlacementList
import co.vellezo.offerwall.data.Popups
import co.vellezo.offerwall.data.PubAppConfigList
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.TagList
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LogicService {

    @GET("api/ads")
    fun getAdList(
        @Query("from") from: String,
    ): Observable<Response<AdList>>

    @GET("api/placements")
    fun getPlacementList(): Observable<Response<PlacementList>>

    /**
     * id fills the {id} segment, and from and is_click are sent as query parameters, so isClick
     * goes out as whatever text the caller passes.
     */
    @GET("api/ads/{id}")
    fun getDetailAd(
        @Path("id") id: Int,
        @Query("from") from: String,
        @Query("is_click") isClick: String,
    ): Observable<Ad>

    @GET("api/ads/{id}/find_child_ad")
    fun getChildAdId(@Path("id") id: Int): Observable<FindChildAdResult>

    @GET("api/banners")
    fun getBanners(): Observable<Banners>

    @GET("api/popups")
    fun getPopups(): Observable<Popups>

    /**
     * POST bodies arrive as prebuilt RequestBody objects, so the caller sets their media type, for
     * example LogicListApi.JSON.
     */
    @POST("api/ads/{id}/participate")
    fun participate(
        @Path("id") id: Int,
        @Body requestBody: RequestBody,
    ): Observable<Participate>

    @GET("api/tags")
    fun getTagList(): Observable<TagList>

    @POST("api/ads/impression")
    fun impression(@Body requestBody: RequestBody): Observable<Unit>

    @POST("api/ads/{id}/optout")
    fun optout(
        @Path("id") id: Int,
        @Body requestBody: RequestBody,
    ): Observable<Unit>

    /**
     * Retrofit percent-encodes the path value, so a target containing '/' stays a single segment
     * rather than adding path levels.
     */
    @POST("api/share_links/{target}")
    fun generateShareLink(
        @Path("target") target: String,
        @Body requestBody: RequestBody,
    ): Observable<ShareLinkResult>

    @GET("api/pub_app_configs")
    fun getPubAppConfigs(): Observable<PubAppConfigList>

    @POST("api/uids/agreement")
    fun agreement(@Body requestBody: RequestBody): Observable<Unit>
}
