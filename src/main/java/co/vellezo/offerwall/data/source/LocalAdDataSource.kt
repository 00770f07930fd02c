/*
 * Keeps the last saved ads, tabs and placements and answers the AdDataSource calls from them at
 * once, on the caller's thread; every read and write of the fields holds the object's lock. Only
 * saveAdList marks the cache loaded, so isEmpty turns false even after an empty list is saved, and
 * saving tabs or placements never changes it. clear empties all three lists and resets the flag.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Tab
import io.reactivex.Observable

/**
 * The ads, tabs and placements last loaded, kept in memory for the SDK's screens. The tab "all"
 * (or an empty slug) lists every ad.
 */
class LocalAdDataSource : AdDataSource {
    private var adList: List<Ad> = emptyList()
    private var tabs: List<Tab> = emptyList()
    private var placements: List<Placement> = emptyList()
    private var loaded = false

    val isEmpty: Boolean
        @Synchronized get() = !loaded

    val isPlacementEmpty: Boolean
        @Synchronized get() = placements.isEmpty()

    val ads: Ads
        /**
         * Builds the pair under one lock, so the ads and the tabs come from the same state.
         */
        @Synchronized get() = Ads(adList, tabs)

    val adListWithSync: List<Ad>
        @Synchronized get() = adList

    @Synchronized
    fun saveTabList(tabs: List<Tab>) {
        this.tabs = tabs
    }

    @Synchronized
    fun saveAdList(ads: List<Ad>) {
        adList = ads
        loaded = true
    }

    @Synchronized
    fun savePlacementList(placements: List<Placement>) {
        this.placements = placements
    }

    @Synchronized
    fun clear() {
        adList = emptyList()
        tabs = emptyList()
        placements = emptyList()
        loaded = false
    }

    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        // Reads the snapshot once, so both callback arguments match each other.
        val ads = ads
        callback.onAdListLoaded(ads.ads, ads.tabs)
    }

    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        callback.onPlacementListLoaded(synchronized(this) { placements })
    }

    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadCachedAdListCallback) {
        callback.onAdListLoaded(adsOfTab(tabSlug))
    }

    fun getCachedAdList(tabSlug: String): Observable<Pair<List<Ad>, List<Tab>>> =
        Observable.fromCallable { Pair(adsOfTab(tabSlug), synchronized(this) { tabs }) }

    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        val ad = adListWithSync.find { it.id == adId }
        // An id that is not in the cache reaches onDataNotAvailable as a NoSuchElementException.
        if (ad != null) callback.onAdLoaded(ad) else callback.onDataNotAvailable(NoSuchElementException("no ad $adId"))
    }

    private fun adsOfTab(tabSlug: String): List<Ad> =
        adListWithSync.filter { tabSlug.isEmpty() || tabSlug == TAB_ALL || tabSlug in it.tabSlugs }

    companion object {
        const val TAB_ALL = "all"
    }
}
