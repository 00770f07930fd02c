/*
 * Singleton entry point that mostly hands its state to VellezoGlobalCore. initialize starts the
 * service locator, initializes the core, keeps the context and adds a process lifecycle observer.
 * showOfferwall sets language and country, clears the local cache, creates a session, logs the
 * current info and starts the show activity with that stored context. Setting uid to a non-null
 * value fires a one-shot login listener. showOfferwall throws unless initialize ran first and its
 * context is still reachable.
 */
package co.vellezo.offerwall.base

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity
import co.vellezo.g.offerwall.base.utils.AOGLifecycleEventObserver
import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.offerwall.model.VellezoGlobalServer
import co.vellezo.g.offerwall.model.entity.AOGRegion
import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.startAOServiceLocator
import co.vellezo.offerwall.common.log.AOLogger
import com.safedk.android.utils.Logger
import java.lang.ref.WeakReference
import java.util.Locale

object VellezoGlobalBase {

    /**
     * One-shot callback: the uid setter invokes it once a non-null uid is set, then clears it so
     * it never fires twice.
     */
    internal var loginSuccessListener: (() -> Unit)? = null

    internal var config: VellezoGlobalConfig = VellezoGlobalConfig()

    var vellezoGlobalLoginListener: VellezoGlobalLoginListener? = null

    /**
     * Held weakly, so this object does not keep the context alive; only the first initialize, or
     * one after collection, replaces it.
     */
    private var applicationContext: WeakReference<Context?> = WeakReference(null)

    /**
     * One flag switches all four AOLogger levels together.
     */
    var debugEnable: Boolean = false
        set(value) {
            field = value
            AOLogger.useInfoLog = field
            AOLogger.useTraceLog = field
            AOLogger.useWarnLog = field
            AOLogger.useErrorLog = field
        }

    var vellezoGlobalServer: VellezoGlobalServer
        get() = VellezoGlobalCore.server
        set(value) {
            VellezoGlobalCore.server = value
        }

    var targetRegion: AOGRegion?
        get() = VellezoGlobalCore.targetRegion
        set(value) {
            VellezoGlobalCore.targetRegion = value
        }

    var isTester: Boolean
        get() = VellezoGlobalCore.isTester
        set(value) {
            VellezoGlobalCore.isTester = value
        }

    fun getConfig(): VellezoGlobalConfig = config

    fun setConfig(vellezoGlobalConfig: VellezoGlobalConfig) {
        config = vellezoGlobalConfig
    }

    /**
     * With language null, store keeps its old value and locale follows the device language;
     * country is stored even when null.
     */
    private fun initParameters(language: String? = null, country: String? = null) {
        VellezoGlobalCore.apply {
            // Must be set first, because getVellezoGlobalLocale reads lastLanguage.
            lastLanguage = language

            if (language != null) {
                store = getVellezoGlobalLocale().code
            }

            locale = getVellezoGlobalLocale().code
            this.country = country
        }
    }

    fun initialize(context: Context, pubId: String, moduleSdkVersion: String, navigatorModule: AOModule) {

        startAOServiceLocator(ServiceLocatorModuleBinding(context, navigatorModule))

        VellezoGlobalCore.initialize(context, pubId, moduleSdkVersion)

        // Later calls keep the first context unless it has already been collected.
        if (applicationContext.get() == null) {
            applicationContext = WeakReference(context)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(AOGLifecycleEventObserver())
    }

    var uid: String?
        get() = VellezoGlobalCore.uid
        set(value) {
            VellezoGlobalCore.uid = value
            // Reads back through the getter, so the listener fires only if the core holds a
            // non-null uid after the set.
            if (uid != null) {
                loginSuccessListener?.invoke()
                loginSuccessListener = null
            }
        }

    internal fun getVellezoGlobalLocale(): VellezoGlobalLocale {

        val userLocale = VellezoGlobalCore.lastLanguage

        // With no lastLanguage, the device language goes through resolveLanguage; a lastLanguage
        // matching no locale code, ignoring case, gives EN.
        return when {
            userLocale == null -> {
                VellezoGlobalLocale.resolveLanguage(
                    language = Locale.getDefault().language
                )
            }

            else -> VellezoGlobalLocale.values().find {
                it.code.equals(userLocale, ignoreCase = true)
            } ?: VellezoGlobalLocale.EN
        }
    }

    fun showOfferwall(language: String? = null, country: String? = null, campaignId: Int? = null, keepParent: Boolean = true, tabSlug: String? = null) {
        initParameters(language, country)
        // Each call clears the local cache and creates a new session before the launch.
        VellezoGlobalCore.clearLocalCache()
        VellezoGlobalCore.createSession()

        displayCurrentInfo()

        // A null context means initialize never ran or its context was collected.
        val context = getContext() ?: throw IllegalStateException("VellezoGlobalBase is not initialized")
        val intent = AOGShowActivity.getIntent(context, campaignId, keepParent, tabSlug).apply {
            // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance instead of stacking another.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        startActivity(context, intent)
    }

    // Logs the call for SafeDK, then starts the activity if there is an intent.
    @JvmStatic
    fun startActivity(context: Context, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

    private fun displayCurrentInfo() {
        val message = StringBuilder()
            .appendLine("Display current info")
            .appendLine("════════════════════════════════════════════════════════════════")
            .appendLine("  user_id: $uid")
            .appendLine("  locale: ${getVellezoGlobalLocale().displayName()}")
            .appendLine("  country: ${VellezoGlobalCore.country}")
            .appendLine("════════════════════════════════════════════════════════════════")
            .toString()
        AOLogger.i(message)
    }

    private fun getContext() = applicationContext.get()

    fun clearData() {
        VellezoGlobalCore.clearData()
        clearLocalCache()
    }

    internal fun clearLocalCache() {
        VellezoGlobalCore.clearLocalCache()
    }

    internal fun clearBackgroundCache() {
        VellezoGlobalCore.clearBackgroundCache()
    }

}
