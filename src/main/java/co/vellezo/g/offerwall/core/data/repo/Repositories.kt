/*
 * Declares the repositories' contracts. Every fetching call suspends, and all of them except
 * getGoogleAdId, isLimitAdTrackingEnabled and toHash return a Result instead of throwing. In
 * CompletesRepositoryImpl and PubAdHistoryRepositoryImpl, clear resets the cache so the next get
 * fetches again.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.g.offerwall.core.data.dto.CompletesData
import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalSession
import co.vellezo.g.offerwall.model.entity.AOGParticipate
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.AOGPubAppConfig
import co.vellezo.g.offerwall.model.entity.AOGRegion
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import java.util.Date

/** The user's, device's and app's parameters that requests carry. */
interface ParameterRepository {
    var uid: String?
    var pubId: String
    /**
     * Completes and histories need this set first, since their implementations throw while it is
     * null.
     */
    var nUid: String?
    var nAdvertisingId: String?
    var moduleSdkVer: String?
    val appVer: String
    var country: String?
    val deviceModel: String
    var firstLaunchTime: String?
    val generatedAdvId: String
    var lastLanguage: String?
    var locale: String?
    var serverTimeGap: Long
    var session: VellezoGlobalSession
    var store: String?
    var targetRegion: AOGRegion?
    val platform: String
    var tutorialShown: Boolean
    val osVersion: String
    val packageName: String
    var isTester: Boolean
    var lastUpdateTime: String?
    val firstInstallTime: String?
    val sdkVer: String
    fun openRequest(tabSlug: String?)
    fun clearSession()
    fun createSession()
}

interface PubAppConfigRepository {
    /**
     * PubAdHistoryRepositoryImpl calls this with the default and drops the value, failing the
     * histories call when this Result fails.
     */
    suspend fun getPubAppConfig(force: Boolean = false): Result<AOGPubAppConfig>
    fun setExpireAt(date: Date)
    fun clear()
}

interface PubAppAssetsRepository {
    suspend fun getPubAppAssets(force: Boolean = false): Result<AOGPubAppAssets>
    fun clear()
}

interface PubAdsRepository {
    suspend fun getPubAds(force: Boolean): Result<List<AOGPubAd>>
    fun clear()
}

interface CompletesRepository {
    suspend fun getCompletes(): Result<CompletesData>
    fun clear()
}

/** The ads the user took part in: what the status tabs show. */
interface PubAdHistoryRepository {
    suspend fun getPubAdHistories(): Result<List<AOGPubAd>>
    fun clear()
}

interface PubAdDetailRepository {
    suspend fun getPubAdDetail(campaignId: Long, adId: Long?, from: String): Result<AOGPubAd>
}

interface ParticipateRepository {
    suspend fun requestParticipate(campaignId: Long, campaignSetId: Long, adId: Long?): Result<AOGParticipate>
}

interface TabInfoRepository {
    suspend fun getTabsInfo(): Result<List<AOGTabInfo>>
    suspend fun getStatusTabsInfo(): Result<List<AOGTabInfo>>
}

/** The values that fill the macros of a landing URL, by macro. */
interface UriHandlerRepository {
    suspend fun toHash(): HashMap<String, String>
}

interface GoogleAdIdRepository {
    /**
     * The result is a non-null String, so an implementation must supply a fallback when no
     * advertising id is available; GoogleAdIdRepositoryImpl uses the generated id.
     */
    suspend fun getGoogleAdId(): String
    suspend fun isLimitAdTrackingEnabled(): Boolean
}
