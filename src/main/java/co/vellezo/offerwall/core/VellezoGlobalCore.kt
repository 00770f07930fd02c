/*
 * Holds global offerwall state in a single object: most properties read and write straight through
 * to an injected ParameterRepository, and six repositories come from the service locator.
 * initialize sets up the two shared-preference stores and then writes pubId and moduleSdkVer. The
 * terms, privacy and support URLs start from the current server's base URL and append the same
 * default query parameters taken from ParameterRepository. Several clear methods drop different
 * sets of cached repository data, and changing uid clears them too.
 */
package co.vellezo.offerwall.core

import android.content.Context
import android.net.Uri
import co.vellezo.g.offerwall.core.data.repo.CompletesRepository
import co.vellezo.g.offerwall.core.data.repo.ParameterRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdHistoryRepository
import co.vellezo.g.offerwall.core.data.repo.PubAdsRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppAssetsRepository
import co.vellezo.g.offerwall.core.data.repo.PubAppConfigRepository
import co.vellezo.offerwall.model.VellezoGlobalServer
import co.vellezo.g.offerwall.model.entity.AOGRegion
import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.AOServiceLocatorContext

object VellezoGlobalCore {
    /**
     * Each repository comes from AOServiceLocatorContext.serviceLocator with an empty qualifier,
     * so it depends on what that locator holds when first read.
     */
    private val parameterRepository: ParameterRepository by AOServiceLocatorContext.serviceLocator.inject(ParameterRepository::class, "")
    private val completesRepository: CompletesRepository by AOServiceLocatorContext.serviceLocator.inject(CompletesRepository::class, "")
    private val pubAdHistoryRepository: PubAdHistoryRepository by AOServiceLocatorContext.serviceLocator.inject(PubAdHistoryRepository::class, "")
    private val pubAdsRepository: PubAdsRepository by AOServiceLocatorContext.serviceLocator.inject(PubAdsRepository::class, "")
    private val pubAppAssetsRepository: PubAppAssetsRepository by AOServiceLocatorContext.serviceLocator.inject(PubAppAssetsRepository::class, "")
    private val pubAppConfigRepository: PubAppConfigRepository by AOServiceLocatorContext.serviceLocator.inject(PubAppConfigRepository::class, "")

    /**
     * Read on every URL build, so switching it changes the terms, privacy and support URLs
     * produced afterwards.
     */
    var server: VellezoGlobalServer = VellezoGlobalServer.PRODUCTION

    /**
     * The broadest clear: all five cache repositories plus PubAdFilter.randomCache, while
     * parameterRepository is left alone.
     */
    fun clearLocalCache() {
        clearRepositoryCache()
        PubAdFilter.randomCache.clear()
    }

    fun getCoreAOModules(): List<AOModule> {
        // plus builds a new list each time, keeping the order base, remote, service, storage,
        // network.
        return BaseModules.baseModule.plus(RemoteModules.remoteModule).plus(AppModules.serviceModule).plus(AppModules.storageModule).plus(NetworkModules.networkModule)
    }

    /**
     * ====================================================================
     * repository
     * ====================================================================
     */
    private fun appendDefaultQueryParameter(uriBuilder: Uri.Builder): Uri.Builder {
        // Appends six parameters after any already in the URL without replacing them, so a base
        // URL that already has pub_id ends up with two. For example, a base with ?x=1 becomes
        // ?x=1&pub_id=…&store=…&locale=…&platform=…&n_uid=…&n_advertising_id=….
        return uriBuilder.appendQueryParameter(
            "pub_id",
            parameterRepository.pubId
        ).appendQueryParameter(
            "store",
            parameterRepository.store
        ).appendQueryParameter(
            "locale",
            parameterRepository.locale
        ).appendQueryParameter(
            "platform",
            parameterRepository.platform
        ).appendQueryParameter(
            "n_uid",
            parameterRepository.nUid
        ).appendQueryParameter(
            "n_advertising_id",
            parameterRepository.nAdvertisingId
        )
    }

    private fun parameterInit(pubId: String, moduleSdkVer: String) {
        parameterRepository.pubId = pubId
        parameterRepository.moduleSdkVer = moduleSdkVer
    }

    /**
     * Synchronized on this object, so concurrent calls run one at a time. The preference stores
     * are assigned only while still null, but pubId and moduleSdkVer are overwritten on every
     * call.
     */
    @Synchronized
    fun initialize(context: Context, pubId: String, moduleSdkVer: String) {
        preferencesInit(context)
        parameterInit(pubId, moduleSdkVer)
    }

    fun addSupportUrlParameters(url: String, fromCampaignId: Long? = null, fromAdId: Long? = null, tab: String? = null): String {
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        // appendQueryParameter returns the same builder, so the parameters added in apply end up
        // in uriBuilder.build(). Each is added only when non-null, after the defaults: campaign 7,
        // ad null and tab x give …&n_advertising_id=…&campaign_id=7&tab=x.
        appendDefaultQueryParameter(uriBuilder).apply {
            fromCampaignId?.let {
                appendQueryParameter("campaign_id", fromCampaignId.toString())
            }

            fromAdId?.let {
                appendQueryParameter("ad_id", fromAdId.toString())
            }

            tab?.let {
                appendQueryParameter("tab", tab)
            }
        }

        return uriBuilder.build().toString()
    }

    /**
     * Clears only completes and ad history, leaving ads, assets and config cached.
     */
    fun clearBackgroundCache() {
        completesRepository.clear()
        pubAdHistoryRepository.clear()
    }

    fun getSupportUrl(fromCampaignId: Long? = null, fromAdId: Long? = null, tab: String? = null): String {
        return addSupportUrlParameters(server.supportUrl, fromCampaignId, fromAdId, tab)
    }

    val offerwallTermsUrl: String
        get() {
            val uri = Uri.parse(server.termsUrl)
            val uriBuilder = uri.buildUpon()
            return appendDefaultQueryParameter(uriBuilder).build().toString()
        }

    val privacyUrl: String
        get() {
            val uri = Uri.parse(server.privacyUrl)
            val uriBuilder = uri.buildUpon()
            return appendDefaultQueryParameter(uriBuilder).build().toString()
        }

    fun clearData() {
        // Goes through the uid setter, which also clears every repository cache.
        uid = null
        targetRegion = null
    }

    fun clearRepositoryCache() {
        completesRepository.clear()
        pubAdHistoryRepository.clear()
        pubAdsRepository.clear()
        pubAppAssetsRepository.clear()
        pubAppConfigRepository.clear()
    }

    fun clearSession() {
        parameterRepository.clearSession()
    }

    fun createSession() {
        parameterRepository.createSession()
    }

    fun openRequestSession(tabSlug: String?) {
        parameterRepository.openRequest(tabSlug)
    }

    /**
     * ====================================================================
     * getter/setter
     * ====================================================================
     */
    var uid: String?
        get() = parameterRepository.uid
        set(value) {
            // The cache is cleared before the new uid is stored, so data cached for the previous
            // uid is dropped, even when the value is unchanged.
            clearRepositoryCache()
            parameterRepository.uid = value
        }

    var pubId: String
        get() = parameterRepository.pubId
        set(value) {
            parameterRepository.pubId = value
        }

    var isTester: Boolean
        get() = parameterRepository.isTester
        set(value) {
            parameterRepository.isTester = value
        }

    var tutorialShown: Boolean
        get() = parameterRepository.tutorialShown
        set(value) {
            parameterRepository.tutorialShown = value
        }

    var targetRegion: AOGRegion?
        get() = parameterRepository.targetRegion
        set(value) {
            parameterRepository.targetRegion = value
        }

    var locale: String?
        get() = parameterRepository.locale
        set(value) {
            parameterRepository.locale = value
        }

    var country: String?
        get() = parameterRepository.country
        set(value) {
            parameterRepository.country = value
        }

    var lastLanguage: String?
        get() = parameterRepository.lastLanguage
        set(value) {
            parameterRepository.lastLanguage = value
        }

    var store: String?
        get() = parameterRepository.store
        set(value) {
            parameterRepository.store = value
        }

    val nUid: String?
        get() = parameterRepository.nUid

    val nAdvertisingId: String?
        get() = parameterRepository.nAdvertisingId

    val sessionTabSlug: String?
        get() = parameterRepository.session.tabSlug

    /**
    * ====================================================================
    * utils
    * ====================================================================
    */
    private fun preferencesInit(context: Context) {
        // The application context is kept, so the stored preferences do not hold on to an activity
        // that was passed in.
        val context = context.applicationContext
        // Two separate preference files are used. Each holder is assigned only while null, so
        // later initialize calls keep the first instances.
        synchronized(PreferenceStore.keys) {
            if (PreferenceStore.sharedPreferences == null)
                PreferenceStore.sharedPreferences =
                    context.getSharedPreferences("co.vellezo.core_prefs", Context.MODE_PRIVATE)
        }
        if (PreferenceWriter.preferences == null) {
            PreferenceWriter.preferences =
                context.getSharedPreferences("co.vellezo.g.prefs", Context.MODE_PRIVATE)
        }
    }
}
