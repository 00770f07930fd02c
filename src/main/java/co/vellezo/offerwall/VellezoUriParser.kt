package co.vellezo.offerwall

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.vellezo.offerwall.ui.base.detail.OfwDetailActivity
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerActivity
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import co.vellezo.offerwall.utils.VellezoLogger

/**
 * Turns the links of the classic offerwall's pages into intents: vellezo:// links to its screens,
 * the others (mail, phone, intent: and other links, store links among them) to the apps that handle them.
 */
object VellezoUriParser {
    private const val PREFIX_SCHEME = "vellezo"
    private const val HOST_OFFERWALL = "offerwall"
    private const val HOST_INAPPBROWSER = "web"
    private const val HOST_EXTERNAL = "external"

    private const val TEL_SCHEME = "tel"
    private const val MAILTO_SCHEME = "mailto"
    private const val INTENT_SCHEME = "intent"

    fun process(activity: Activity, uri: Uri): Intent? =
        if (PREFIX_SCHEME.equals(uri.scheme, true)) processVellezoScheme(activity, uri) else processOtherScheme(uri)

    private fun processVellezoScheme(activity: Activity, uri: Uri): Intent? {
        when {
            HOST_OFFERWALL.equals(uri.host, true) -> {
                // vellezo://offerwall/pub_ads/{id} opens an ad's detail, other paths the list.
                val adId = Regex("/pub_ads/(\\d+)").matchEntire(uri.path.orEmpty())?.groupValues?.get(1)?.toInt()
                return if (adId != null) OfwDetailActivity.getIntent(activity, adId) else Intent(activity, OfwListPagerActivity::class.java)
            }
            HOST_EXTERNAL.equals(uri.host, true) && uri.path == "/settings/ads_privacy" ->
                return Intent("com.google.android.gms.settings.ADS_PRIVACY")
            HOST_INAPPBROWSER.equals(uri.host, true) -> {
                val url = uri.getQueryParameter("url") ?: return null
                when (uri.path) {
                    "/open" -> return VellezoOfwWebActivity.getIntent(activity, url, uri.getQueryParameter("title") ?: "")
                    "/open_external" -> return Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
            }
        }
        return null
    }

    fun processOtherScheme(uri: Uri): Intent? = when (uri.scheme) {
        MAILTO_SCHEME -> Intent(Intent.ACTION_SENDTO, uri)
        TEL_SCHEME -> Intent(Intent.ACTION_DIAL, uri)
        INTENT_SCHEME -> runCatching { Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
        else -> Intent(Intent.ACTION_VIEW, uri)
    }

    /**
     * Starts the intent; when no app takes an intent that names its package, opens that package's
     * store page. False when nothing was started.
     */
    fun runIntent(context: Context, intent: Intent?): Boolean {
        intent ?: return false
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            val packageName = intent.`package` ?: return false
            VellezoLogger.w("no activity for $intent, opening the store")
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.isSuccess
        }
    }
}
