/*
 * Decides whether ad, tab and placement data come from the local cache or the remote source. After
 * each remote ad load it saves the results locally and stores, in preferences, a JSON total of
 * claimable rewards per reward type. The callback methods and the Observable methods share the
 * same dirty flags, so a load through either style clears the flag for both. When the popup/banner
 * extension is on in config, ad streams are zipped with banner and popup streams, and those
 * records are matched to ads by campaign id and turned into display entities. clearAll empties the
 * caches and marks them dirty.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Ads
import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.BannerDisplayType
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.ListEntity
import co.vellezo.offerwall.data.ListPagerEntity
import co.vellezo.offerwall.data.Placement
import co.vellezo.offerwall.data.Popup
import co.vellezo.offerwall.data.PopupDisplayType
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.data.ShowStatus
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.local.LocalBannerDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSource
import co.vellezo.offerwall.data.toAdBannerEntity
import co.vellezo.offerwall.data.toAdPopupEntity
import co.vellezo.offerwall.data.toImageBannerEntity
import co.vellezo.offerwall.data.toImagePopupEntity
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.RewardTypeManager
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import org.json.JSONException
import org.json.JSONObject

/* Concrete implementation to load ad */
class AdRepository(
    var localDataSource: LocalAdDataSource,
    var remoteDataSource: RemoteAdDataSource,
    private val localBannerDataSource: LocalBannerDataSource,
    private val remoteLogicListDataSource: RemoteLogicListDataSource
): AdDataSource {

    /**
     * Reads true while explicitly set, or otherwise whenever the remote source reports isExpired.
     * Writing false only clears the explicit part, so an expired remote still forces a reload.
     * After clearAll sets it true, it stays true until a successful remote ad load sets it false.
     */
    var cacheIsDirty = false
        get() {
            // Early return if local data is dirty already
            if (field) {
                return field
            }

            return remoteDataSource.isExpired
        }

    /**
     * Starts true, so the first placement request always goes remote. Only a successful remote
     * placement load clears it, and clearAll sets it again. Unlike cacheIsDirty, it does not
     * consult remote expiry.
     */
    var placementCacheIsDirty = true

    /**
     * Gets ads from cache or remote data source
     */
    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        // An empty cache or a dirty flag sends the request remote. The remote path saves the
        // results and then answers through the local source's getAdList, so both branches end in
        // the same local read.
        if (localDataSource.isEmpty || cacheIsDirty) {
            getAdListFromRemoteDataSource(from, callback)
        } else {
            localDataSource.getAdList(from, callback)
        }
    }

    fun getAds(from: String): Observable<Ads> {
        // Same rule as getAdList. The cached branch emits the local ads object at once, while the
        // remote branch emits only after the download has been saved.
        return if (localDataSource.isEmpty || cacheIsDirty) {
            getAdsRemoteDataSource(from)
        } else {
            Observable.just(localDataSource.ads)
        }
    }

    /**
     * Gets placement list from cache or remote data source
     */
    @Throws(JSONException::class)
    override fun getPlacementList(callback: AdDataSource.LoadPlacementListCallback) {
        // Any placement load that reaches the remote source clears placementCacheIsDirty, so later
        // calls are served locally until clearAll.
        if (localDataSource.isPlacementEmpty || placementCacheIsDirty) {
            getPlacementListFromRemote(callback)
        } else {
            localDataSource.getPlacementList(callback)
        }
    }

    override fun getCachedAdList(
        tabSlug: String,
        callback: AdDataSource.LoadCachedAdListCallback
    ) {
        // Pass-through to the local source, with no dirty check and no remote load.
        localDataSource.getCachedAdList(tabSlug, callback)
    }

    fun getListEntity(tabSlug: String): Observable<ListEntity> {
        // Ads and tabs here are read only from the local source, and this method does not itself
        // trigger a remote ad load.
        val adListObservable = localDataSource.getCachedAdList(tabSlug)
        // With the extension off, no banner request is made and banners stay empty.
        if (!VellezoInternal.config.enablePopupBannerExtension) {
            return adListObservable.map {
                ListEntity(
                    ads = it.first,
                    tabs = it.second,
                    banners = emptyList()
                )
            }
        }

        val bannerObservable = getBanners()
        // zip pairs one ad-list emission with one banner emission. getBanners turns its errors
        // into an empty list, so a banner failure yields a ListEntity without banners instead of
        // an error.
        return Observable
            .zip(
                adListObservable,
                bannerObservable,
                BiFunction { t: Pair<List<Ad>, List<Tab>>, banners: List<Banner> ->
                    val ads = t.first
                    val tabs = t.second
                    val bannerEntities = createBannerEntities(ads, banners)
                    ListEntity(
                        ads = ads,
                        tabs = tabs,
                        banners = bannerEntities
                    )
                })
    }

    /**
     * Reloads remotely, tagged "tooltip", when no totals are stored or when the stored tooltip
     * expiry (default 0) is earlier than server time. Otherwise it answers straight from
     * preferences.
     */
    fun getTotalValidRewards(callBack: ((Map<RewardType, Int>) -> Unit)) {
        val rewards =
            PreferenceManager.getString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS)
        if (rewards == null || PreferenceManager.getLong(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, 0L) < Vellezo.getServerTime()) {
            // Clearing the totals first means a failed remote load cannot fall back to earlier
            // totals.
            PreferenceManager.setString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, null)
            getAdListFromRemoteDataSource("tooltip",
                object : AdDataSource.LoadAdListCallback {
                    // Both outcomes answer from preferences. On success the remote path has just
                    // rewritten the totals.
                    override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                        val rewardsList = getTotalValidRewardsImpl()
                        callBack(rewardsList)
                    }

                    override fun onDataNotAvailable(throwable: Throwable) {
                        val rewardsList = getTotalValidRewardsImpl()
                        callBack(rewardsList)
                    }
                })

        } else {
            callBack(getTotalValidRewardsImpl())
        }
    }

    /**
     * Parses the stored JSON object, whose keys are reward-type JSON strings and whose values are
     * integer totals. Keys that RewardType.fromJson does not recognise are skipped. Any exception,
     * such as malformed JSON or a non-integer value, is logged, and the entries parsed so far are
     * returned.
     */
    fun getTotalValidRewardsImpl(): Map<RewardType, Int> {
        var totalValidRewards = mutableMapOf<RewardType, Int>()
        try {
            val rewards =
                PreferenceManager.getString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS)
            val jsonObj = JSONObject(rewards)
            jsonObj.keys().forEach {
                val rewardType = RewardType.fromJson(it)
                if (rewardType != null) {
                    totalValidRewards[rewardType] = jsonObj.getInt(it)
                }
            }
        } catch (e: Exception) {
            VellezoLogger.e(e.message)
        }
        return totalValidRewards
    }

    fun clearAll() {
        localDataSource.clear()
        localBannerDataSource.clear()
        cacheIsDirty = true
        placementCacheIsDirty = true
    }

    /**
     * Get ad info by ad id
     *
     * @param adId the ad id
     * @param callback GetAdCallback
     */
    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        getAdFromRemoteDataSource(adId, from, callback)
    }

    /**
     * Saves tabs and ads, clears the dirty flag and recomputes reward totals inside map, then
     * emits the cached ads object rather than the downloaded one.
     */
    private fun getAdsRemoteDataSource(from: String): Observable<Ads> {
        return remoteDataSource.getAds(from)
            .map {
                cacheIsDirty = false
                localDataSource.saveTabList(it.tabs)
                localDataSource.saveAdList((it.ads))
                try {
                    // Counts only ads that are not completed, have status NONE or NORMAL and have
                    // call to action enabled, grouped by reward type id. For example, two such ads
                    // of one type with accumulable rewards 100 and 50 store {type: 150]. Ids
                    // without a known reward type are dropped. A null accumulableReward throws
                    // into the catch, so no totals are written on that load, though the ads stay
                    // cached.
                    val adsByRewardType = localDataSource.adListWithSync.asSequence()
                        .filter { ad ->
                            !ad.isCompleted
                                    && (ad.adStatus == Ad.AdStatus.NONE || ad.adStatus == Ad.AdStatus.NORMAL)
                                    && ad.isCallToActionEnabled
                        }
                        .groupBy { ad -> ad.rewardTypeId }
                    val totalValidRewardsJson = JSONObject()
                    adsByRewardType.keys.forEach {
                        adsByRewardType[it]?.let { ads ->
                            RewardTypeManager.getRewardTypeWithId(it)?.let { rewardType ->
                                totalValidRewardsJson.put(
                                    rewardType.toJsonString(),
                                    ads.asSequence()
                                        .map { ad -> ad.accumulableReward!! }
                                        .reduce { acc, rewardAmount -> acc + rewardAmount }
                                )
                            }
                        }
                    }
                    PreferenceManager.setString(
                        PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS,
                        totalValidRewardsJson.toString()
                    )
                } catch (e: Exception) {
                    VellezoLogger.e(e.message)
                }
                // Emits what the local source holds after saving, matching what later cached reads
                // return.
                localDataSource.ads
            }
    }

    /**
     * Gets ads from remote data source (e.g. server)
     */
    fun getAdListFromRemoteDataSource(from: String, callback: AdDataSource.LoadAdListCallback) {
        // Callback counterpart of getAdsRemoteDataSource, with the same save and reward-total
        // steps. After saving, it answers through the local source's getAdList with the original
        // from value.
        remoteDataSource.getAdList(from, object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(adList: List<Ad>, tabs: List<Tab>) {
                cacheIsDirty = false
                localDataSource.saveTabList(tabs)
                localDataSource.saveAdList(adList)
                try {
                    // Same filter and per-type sum as in getAdsRemoteDataSource.
                    val adsByRewardType = localDataSource.adListWithSync.asSequence()
                        .filter { ad ->
                            !ad.isCompleted
                                    && (ad.adStatus == Ad.AdStatus.NONE || ad.adStatus == Ad.AdStatus.NORMAL)
                                    && ad.isCallToActionEnabled
                        }
                        .groupBy { ad -> ad.rewardTypeId }
                    val totalValidRewardsJson = JSONObject()
                    adsByRewardType.keys.forEach {
                        adsByRewardType[it]?.let { ads ->
                            RewardTypeManager.getRewardTypeWithId(it)?.let { rewardType ->
                                totalValidRewardsJson.put(
                                    rewardType.toJsonString(),
                                    ads.asSequence()
                                        .map { ad -> ad.accumulableReward!! }
                                        .reduce { acc, rewardAmount -> acc + rewardAmount }
                                )
                            }
                        }
                    }

                    PreferenceManager.setString(
                        PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS,
                        totalValidRewardsJson.toString()
                    )
                } catch (e: Exception) {
                    VellezoLogger.e(e.message)
                }

                localDataSource.getAdList(from, callback)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                // Failures pass straight through, leaving the cache and dirty flag unchanged.
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    /**
     * Gets placement list from remote source
     */
    @Throws(JSONException::class)
    private fun getPlacementListFromRemote(
        callback: AdDataSource.LoadPlacementListCallback
    ) {
        remoteDataSource.getPlacementList(
            object : AdDataSource.LoadPlacementListCallback {
                @Throws(JSONException::class)
                override fun onPlacementListLoaded(placementList: List<Placement>) {
                    // The flag is cleared and placements saved before the local read, so the
                    // callback receives the list as stored locally.
                    placementCacheIsDirty = false
                    localDataSource.savePlacementList(placementList)
                    localDataSource.getPlacementList(callback = callback)
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    callback.onDataNotAvailable(throwable)
                }
            }
        )
    }

    /**
     * Gets ad from remote data source (e.g. server)
     */
    private fun getAdFromRemoteDataSource(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        // Ad details always come from the remote source; nothing is read from or written to the
        // cache.
        remoteDataSource.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad) {
                callback.onAdLoaded(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                callback.onDataNotAvailable(throwable)
            }
        })
    }

    /**
     * Generates share link with given ad id and target
     */
    @Throws(JSONException::class)
    fun generateShareLink(adId: Int, target: String): Observable<ShareLinkResult> {
        // Delegates to LogicApi without touching either data source.
        return LogicApi.generateShareLink(adId, target)
    }

    private fun getBanners(): Observable<List<Banner>> {
        // Banners are fetched remotely only while the local banner store reports isNull. The
        // remote result is saved and then re-read, so the emitted list is what the store holds.
        val bannersObservable = if (localBannerDataSource.isNull) {
            remoteLogicListDataSource
                .banners
                .map { banners ->
                    localBannerDataSource.saveBanners(banners)
                    return@map localBannerDataSource.banners
                }
        } else {
            Observable.just(localBannerDataSource.banners)
        }
        return bannersObservable
            .onErrorReturn {
                VellezoLogger.e("Repository getBanners Error : ${it.message}")
                emptyList()
            }
    }

    private fun getPopups(): Observable<List<Popup>> {
        // Popups are never cached, so each call goes remote. Results are sorted by priority,
        // highest first. Errors yield an empty list.
        return remoteLogicListDataSource.popups
            .map { it.popups.sortedWith(POPUP_PRIORITY_DESC) }
            .onErrorReturn {
                VellezoLogger.e("Repository getPopups Error : ${it.message}")
                emptyList()
            }
    }

    fun getListPagerEntity(from: String): Observable<ListPagerEntity> {

        val adsObservable = getAds(from)
        // With the extension off, no banner or popup request is made and popups stay empty.
        if (!VellezoInternal.config.enablePopupBannerExtension) {
            return adsObservable.map {
                ListPagerEntity(
                    ads = it.ads,
                    tabs = it.tabs,
                    popups = emptyList()
                )
            }
        }

        val bannerObservable = getBanners()
        val popupObservable = getPopups()

        // The banner value is ignored, but the banner stream still has to emit before a result is
        // produced. On a first call it also fills the banner cache.
        return Observable
            .zip(
                adsObservable,
                bannerObservable,
                popupObservable,
                Function3 { ads: Ads, _: List<Banner>, popups: List<Popup> ->
                    val popupEntities = createPopupEntities(ads.ads, popups)
                    ListPagerEntity(
                        ads = ads.ads,
                        tabs = ads.tabs,
                        popups = popupEntities
                    )
                }
            )
    }

    /**
     * Turns visible popups, in their given order, into entities. A popup with a campaign id needs
     * a matching ad with call to action enabled. If that ad's showStatus is -1, the popup's
     * showStatus must be TESTER. Popups without a campaign id keep a null ad. Image-only popups
     * become image entities. Ad-resource popups become ad entities only when an ad was matched.
     * Other display types are dropped.
     */
    private fun createPopupEntities(ads: List<Ad>, popups: List<Popup>): List<PopupEntity> {
        if (popups.isEmpty()) {
            return emptyList()
        }

        val entities = mutableListOf<PopupEntity>()
        for (popup in popups) {
            if (!popup.isVisible) {
                continue
            }
            var ad: Ad? = null
            if (popup.campaignId != null) {
                // If several ads share the campaign id, the first one in list order is used.
                ad = ads.find {
                    it.campaignId == popup.campaignId
                }
                if (ad == null || !ad.isCallToActionEnabled) {
                    continue
                }
                if (ad.showStatus == -1 && popup.showStatus != ShowStatus.TESTER) {
                    continue
                }
            }
            val landingUrl = replaceLandingUrl(ad, popup.landingUrl)
            when (popup.popupDisplayTypeId) {
                PopupDisplayType.POPUP_IMAGE_ONLY -> {
                    entities += toImagePopupEntity(popup, landingUrl)
                }
                PopupDisplayType.AD_RESOURCE -> {
                    ad?.let {
                        entities += toAdPopupEntity(popup, it, landingUrl)
                    }
                }
                else -> {}
            }
        }
        return entities
    }

    /**
     * Same matching and filtering as createPopupEntities, applied to banners in their given order.
     * Image banners are selected by BannerDisplayType.POPUP_IMAGE_ONLY, and ad-resource banners
     * need a matched ad.
     */
    private fun createBannerEntities(ads: List<Ad>, banners: List<Banner>): List<BannerEntity> {
        if (banners.isEmpty()) {
            return emptyList()
        }

        val entities = mutableListOf<BannerEntity>()
        for (banner in banners) {
            if (!banner.isVisible) {
                continue
            }
            var ad: Ad? = null
            if (banner.campaignId != null) {
                ad = ads.find {
                    it.campaignId == banner.campaignId
                }
                if (ad == null || !ad.isCallToActionEnabled) {
                    continue
                }
                if (ad.showStatus == -1 && banner.showStatus != ShowStatus.TESTER) {
                    continue
                }
            }
            // A banner without a campaign id has no ad, so its landing URL keeps any placeholder.
            val landingUrl = replaceLandingUrl(ad, banner.landingUrl)
            when (banner.bannerDisplayTypeId) {
                BannerDisplayType.POPUP_IMAGE_ONLY -> {
                    entities += toImageBannerEntity(banner, landingUrl)
                }
                BannerDisplayType.AD_RESOURCE -> {
                    ad?.let {
                        entities += toAdBannerEntity(banner, it, landingUrl)
                    }
                }
                else -> {}
            }
        }
        return entities
    }

    /**
     * Replaces every {ad_id} placeholder with the matched ad's id. For example, "page?x={ad_id}"
     * with ad id 42 becomes "page?x=42". Without a matched ad, the string is returned unchanged.
     */
    private fun replaceLandingUrl(ad: Ad?, landingUrl: String): String {
        return if (ad != null && landingUrl.contains("{ad_id}")) {
            landingUrl.replace("{ad_id}", ad.id.toString())
        } else {
            landingUrl
        }
    }

    companion object {
        /**
         * Compares e2 to e1 to sort by descending priority; for example, priorities 1, 5, 3 sort
         * to 5, 3, 1.
         */
        private val POPUP_PRIORITY_DESC = Comparator<Popup> { e1, e2 ->
            e2.priority.compareTo(e1.priority)
        }
    }
}
