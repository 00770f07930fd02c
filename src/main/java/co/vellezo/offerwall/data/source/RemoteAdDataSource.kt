/*
 * Fetches ad lists, placements and single ads from the servers and passes them on through
 * callbacks or an Observable. Each call subscribes anew, so each call is a fresh request. Every
 * successful ad list reply goes through read first. read sets the server clock offset, the expiry
 * that isExpired checks, the stored expiry preference and the reward types, and only then are the
 * Ads built.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.data.AdList
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.utils.RewardTypeManager
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.Response

/**
 * The ads from the logic list server. A list stays fresh for the max-age its reply names; the
 * reply's Date sets the server clock.
 */
class RemoteAdDataSource : AdDataSource {
    @Volatile
    private var expiresAt = 0L

    val isExpired: Boolean
        get() = VellezoInternal.serverTime() >= expiresAt

    fun getAds(from: String): Observable<Ads> =
        LogicListApi.getAdList(from).map { read(it) }.map { Ads(it.ads, it.tabs) }

    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        getAds(from).subscribe(
            { callback.onAdListLoaded(it.ads, it.tabs) },
            { callback.onDataNotAvailable(it) })
    }

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        LogicListApi.getPlacementList().subscribe(
            { response ->
                val body = response.body()
                // A failed status or a missing body is reported as an HttpException of that
                // response.
                if (response.isSuccessful && body != null) callback.onPlacementListLoaded(body.placements)
                else callback.onDataNotAvailable(HttpException(response))
            },
            { callback.onDataNotAvailable(it) })
    }

    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadCachedAdListCallback) {
        callback.onDataNotAvailable(UnsupportedOperationException("the server keeps no cache"))
    }

    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        LogicApi.getAd(adId, from).subscribe({ callback.onAdLoaded(it) }, { callback.onDataNotAvailable(it) })
    }

    private fun read(response: Response<AdList>): AdList {
        val body = response.body()
        // Throwing inside map turns the reply into an error, so getAdList's caller gets
        // onDataNotAvailable.
        if (!response.isSuccessful || body == null) throw HttpException(response)
        // The offset is the server Date minus the device clock; a Date 2 s ahead gives +2000. A
        // reply without a Date keeps the previous offset.
        response.headers().getDate("Date")?.let { VellezoInternal.serverTimeOffset = it.time - System.currentTimeMillis() }
        val maxAge = response.raw().cacheControl.maxAgeSeconds
        // OkHttp reports a missing max-age as -1, which is clamped to 0, so the list is expired at
        // once. A max-age of 300 puts the expiry 300,000 ms after the current server time.
        expiresAt = VellezoInternal.serverTime() + maxOf(maxAge, 0) * 1000L
        PreferenceManager.setLong(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, expiresAt)
        RewardTypeManager.update(body.rewardTypes)
        return body
    }
}
