package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Tab
import org.json.JSONException

/**
 * Where the offerwall's ads come from: the local cache, the logic list server, or the repository
 * choosing between them.
 */
interface AdDataSource {
    interface LoadAdListCallback {
        fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    /** The cached ads of one tab. */
    interface LoadCachedAdListCallback {
        fun onAdListLoaded(adList: List<Ad>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    interface LoadPlacementListCallback {
        @Throws(JSONException::class)
        fun onPlacementListLoaded(placementList: List<Placement>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    interface GetAdCallback {
        fun onAdLoaded(ad: Ad)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getAdList(from: String, callback: LoadAdListCallback)

    @Throws(JSONException::class)
    fun getPlacementList(callback: LoadPlacementListCallback)

    fun getCachedAdList(tabSlug: String, callback: LoadCachedAdListCallback)

    fun getAd(adId: Int, from: String, callback: GetAdCallback)
}
