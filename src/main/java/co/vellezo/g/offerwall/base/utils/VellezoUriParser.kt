/*
 * Turns a link into an Android Intent and can also start it. process splits on scheme: links with
 * the vellezo scheme, in any case, go to processVellezoScheme, which routes by host to the
 * offerwall screen, an ads-privacy settings action or a web view. Every other scheme goes to
 * processOtherScheme, which maps mailto, tel, market and intent links and otherwise builds a view
 * intent. runProcess wraps process with startActivityWithLog and falls back to a store page when
 * no activity handles an intent that names a package. runAction is a separate path that calls
 * screens on an AOGBaseActivity directly instead of building intents.
 */
package co.vellezo.g.offerwall.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.vellezo.offerwall.base.AOGNavigator
import co.vellezo.offerwall.base.PubAppPagePaths
import co.vellezo.offerwall.base.IntArrays
import co.vellezo.g.offerwall.base.ext.hostAndPath
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import co.vellezo.offerwall.common.log.AOLogger
import com.safedk.android.utils.Logger
import java.net.URISyntaxException
import java.util.regex.Pattern

object VellezoUriParser {
    private const val MARKET_SCHEME = "market"
    private const val TEL_SCHEME = "tel"
    private const val MAILTO_SCHEME = "mailto"

    private const val PREFIX_SCHEME = "vellezo"
    private const val HOST_EXTERNAL = "external"
    private const val HOST_INAPPBROWSER = "web"
    private const val HOST_OFFERWALL = "offerwall"
    private const val HOST_PUB_APP = "pubapp"

    private const val INTENT_SCHEME = "intent"

    /**
     * Resolved through the service locator's inject delegate with an empty qualifier; only the web
     * /open route uses it.
     */
    private val navigator: AOGNavigator by AOServiceLocatorContext.serviceLocator.inject(AOGNavigator::class, "")

    @JvmStatic
    @JvmOverloads
    fun<T: Context> process(context: T, uri: Uri, extraParams: Map<String, String>? = null): Intent? {
        return if (PREFIX_SCHEME.equals(
                uri.scheme,
                true
            )
        ) {
            processVellezoScheme(context, uri)
        } else {
            processOtherScheme(uri, extraParams)
        }
    }

    @JvmStatic
    fun<T: Context> runProcess(context: T, uri: Uri, extraParams: Map<String, String>? = null, isMarket: Boolean = true): Boolean {
        var intent: Intent? = null
        try {
            intent = process(context, uri, extraParams)
            if (intent != null) {
                startActivityWithLog(context, intent)
                return true
            } else {
                return false
            }
        } catch (e: URISyntaxException) {
            AOLogger.e("runProcess URISyntaxException : ${e.message}")
        } catch (e: NumberFormatException) {
            // An intent: URI whose flags or number extras are not numbers.
            AOLogger.e("runProcess NumberFormatException : ${e.message}")
        } catch (e: ActivityNotFoundException) {
            // intent is non-null here because ActivityNotFoundException comes from
            // startActivityWithLog, after process has returned. The mailto, tel, market and plain
            // view intents built in this object set no package, so they end at the return false
            // below.
            val packageName = intent?.`package`

            if (!isMarket || packageName.isNullOrEmpty()) {
                return false
            }

            try {
                val marketLink = "market://details?id=$packageName"
                val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(marketLink))
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityWithLog(context, goToMarket)
                return true
            } catch (e: Exception) {
                AOLogger.e("runProcess Exception : ${e.message}")
                return false
            }
        }

        // Reached only after a URISyntaxException or NumberFormatException was logged.
        return false
    }

    // Logs the call before starting the activity; a null intent is ignored.
    @JvmStatic
    fun startActivityWithLog(context: Context, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

    /**
     * Matched against the whole path: /pub_ads/42 gives the groups "/pub_ads/42" and "42", so
     * index 1 is the id.
     */
    private val OFFERWALL_DETAIL_PATH_PATTERN = "/pub_ads/(\\w+)"

    /**
     * The ? makes the s optional, so with matches() this accepts /pub_ads (the \w+ takes the s) as
     * well as /pub_adsX; it is only tried after the detail pattern fails.
     */
    private val OFFERWALL_TAB_TAG_PATH_PATTERN = "/pub_ads?(\\w+)"
    private val KEY_TAB_SLUG = "tab_slug"

    private val TAB_TAG_FALLBACK_VALUE = "all"

    private val KEY_URL = "url"
    private val KEY_TITLE = "title"
    private val KEY_AD_ID = "ad_id"


    private fun processVellezoScheme(context: Context, uri: Uri): Intent? {
        if (HOST_OFFERWALL.equals(uri.host, true)) {
            val path = uri.path ?: return null

            if (OFFERWALL_DETAIL_PATH_PATTERN.toRegex().matches(path)) {
                // \w+ also accepts letters and underscores, so /pub_ads/abc throws
                // NumberFormatException from toLong, which runProcess logs and turns into false.
                val campaignId = match(path, OFFERWALL_DETAIL_PATH_PATTERN)[1].toLong()
                return AOGShowActivity.getIntent(context, campaignId.toInt())
            }

            if (OFFERWALL_TAB_TAG_PATH_PATTERN.toRegex().matches(path)) {
                // The query is not part of uri.path, so tab_slug is read separately; when it is
                // missing the slug is all.
                val slug = uri.getQueryParameter(KEY_TAB_SLUG) ?: TAB_TAG_FALLBACK_VALUE
                val intent = AOGShowActivity.getIntent(context, tabSlug = slug)
                // Assigning flags replaces any set by getIntent. SINGLE_TOP with CLEAR_TOP reuses
                // an AOGShowActivity already in the task instead of stacking a new one, and
                // NEW_TASK allows a non-activity context.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                return intent
            }
        } else if (HOST_EXTERNAL.equals(uri.host, true)) {
            // Any other path under the external host yields null.
            if (uri.path == "/settings/ads_privacy") {
                return getAdsPrivacyIntent()
            }
        } else if (HOST_INAPPBROWSER.equals(uri.host, true)) {

            // A web link without url yields null for every path; title is optional and becomes
            // empty for /open.
            val url = uri.getQueryParameter(KEY_URL) ?: return null
            val title = uri.getQueryParameter(KEY_TITLE)

            // Paths other than /open and /open_external fall through to null.
            when (uri.path) {
                "/open" -> {
                    return navigator.getWebViewIntent(url, title ?: "")
                }
                "/open_external" -> {
                    val webpage: Uri = Uri.parse(url)
                    return Intent(Intent.ACTION_VIEW, webpage)
                }
            }
        }
        return null
    }

    private fun processOtherScheme(uri: Uri, extraParams: Map<String, String>?): Intent? {
        // Unlike the vellezo check, these scheme matches are case-sensitive, so MAILTO falls
        // through to the generic view intent below.
        when (uri.scheme) {
            MAILTO_SCHEME -> return Intent(Intent.ACTION_SENDTO, uri)
            TEL_SCHEME -> return Intent(Intent.ACTION_DIAL, uri)
            MARKET_SCHEME -> {
                return Intent(Intent.ACTION_VIEW, uri)
            }
            // Clearing component and selector means the intent resolves by its action, data and
            // package rather than by an explicit target.
            INTENT_SCHEME -> return Intent.parseUri(
                uri.toString(),
                Intent.URI_INTENT_SCHEME
            ).apply {
                component = null
                selector = null
            }
        }

        // With extraParams {b=9, c=3} on ?a=1&b=2, the query is rebuilt as a=1&b=9. Keys absent
        // from the link, like c, are never added, and a repeated name such as a=1&a=2 collapses to
        // its first value. A null map leaves the link unchanged.
        val uriBuilder = uri.buildUpon()
        if (extraParams != null) {
            uriBuilder.clearQuery()

            for (name in uri.queryParameterNames) {
                uriBuilder.appendQueryParameter(
                    name, if (extraParams.containsKey(name)) {
                        extraParams[name]
                    } else {
                        uri.getQueryParameter(name)
                    }
                )
            }
        }
        return Intent(Intent.ACTION_VIEW, uriBuilder.build())
    }

    /**
     * Returns group 0 and then each capture group of the first find(). Groups that did not take
     * part are skipped, and no match gives an empty list.
     */
    private fun match(text: String, re: String): List<String> {
        val regex = Pattern.compile(re)
        val matches = regex.matcher(text)
        val list = mutableListOf<String>()

        if (matches.find()) {
            for (i in 0..matches.groupCount()) {
                matches.group(i)?.let {
                    list.add(it)
                }
            }
        }

        return list
    }

    private fun getAdsPrivacyIntent(): Intent {
        return Intent("com.google.android.gms.settings.ADS_PRIVACY")
    }

    /**
    * ====================================================================
    * handle navigation for vellezo scheme
    * ====================================================================
    */

    @JvmStatic
    fun<T: Context> runAction(context: T, uri: Uri): Boolean {
        // Only an AOGBaseActivity can show these screens; any other context returns false.
        val activity =
            if (context is AOGBaseActivity) {
                context
            } else {
                return false
            }

        // Only the vellezo scheme, in any case, is handled, and pubapp is checked before support.
        return when {
            !PREFIX_SCHEME.equals(uri.scheme, true) -> false
            HOST_PUB_APP.equals(uri.host, true) -> {
                val path = uri.path
                // pub app pages are int codes; 0 means no page has this path
                val page = IntArrays.copyPrefix(4).firstOrNull { PubAppPagePaths.pathOf(it) == path } ?: 0
                if (page == 0) {
                    return false
                }
                // Index 0 or 1 opens the terms and 2 or 3 the privacy policy; any other value does
                // nothing but still returns true.
                when (IntArrays.decrementIndex(page)) {
                    0, 1 -> activity.showTerms()
                    2, 3 -> activity.showPrivacyPolicy()
                }
                true
            }
            // Matches only when hostAndPath() of the link is exactly support.
            uri.hostAndPath() == "support" -> {
                activity.showSupport()
                true
            }
            else -> false
        }
    }
}
