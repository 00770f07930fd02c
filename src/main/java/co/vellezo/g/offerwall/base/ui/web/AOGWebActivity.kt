/*
 * Base activity for screens that host a WebView. initWebView attaches the JavaScript bridge, the
 * clients, the settings and cookie rules to a view the subclass supplies. The subclass also
 * provides title, error-view and loading behaviour through the abstract methods. onPageStarted,
 * onReceivedError and onPageFinished share the webViewSuccess flag, so an error raised between the
 * start and the finish of a page keeps the error view showing. URLs with an http or https scheme
 * load inside the WebView, and any other scheme is passed to VellezoUriParser.
 */
package co.vellezo.g.offerwall.base.ui.web

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.net.toUri
import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.base.VellezoJsBridge
import co.vellezo.offerwall.base.VellezoWebViewClient
import co.vellezo.offerwall.base.DialogShower
import co.vellezo.offerwall.base.R
import co.vellezo.offerwall.base.WebDialogController
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.utils.VellezoUriParser

abstract class AOGWebActivity : AOGBaseActivity() {

    companion object {
        /**
         * Intent extra keys. loadUrl() reads EXTRA_URL, and subclasses may read EXTRA_TITLE.
         */
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }

    /**
     * Both clients are lazy, so each is created with this activity the first time setWebView
     * assigns it.
     */
    private val vellezoOfwWebViewClient: VellezoWebViewClient by lazy {
        VellezoWebViewClient(this)
    }
    private val vellezoOfwWebChromeClient: WebDialogController by lazy {
        WebDialogController(this)
    }

    /**
     * Starts true, is reset to true at each page start, and becomes false once an error is
     * received.
     */
    private var webViewSuccess = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the subclass's setContentView, so the selected theme applies to the
        // inflated layout.
        setWebTheme()
    }

    abstract fun setTitle(title: String)
    abstract fun showNetworkErrorView()
    abstract fun hideNetworkErrorView()
    abstract fun loadUrl(url: String)

    fun loadUrl() {
        // Without a URL extra, nothing is loaded and no error view is shown.
        val url = intent.getStringExtra(EXTRA_URL) ?: return
        loadUrl(url)
    }

    private fun isInternal(url: String): Boolean {
        val withHttpsOrHttp = "^(https?)://.*".toRegex()
        return url.matches(withHttpsOrHttp)
    }

    fun onPageFinished(url: String) {
        dismissProgress()
        // Trace: start sets the flag to true, an error sets it to false and shows the error view,
        // and finish then leaves that view visible. A page that finishes with no error hides the
        // error view.
        if (webViewSuccess) {
            hideNetworkErrorView()
        }
    }

    fun onPageStarted(url: String) {
        showProgress()
        webViewSuccess = true
    }

    fun onReceivedError() {
        dismissProgress()
        webViewSuccess = false
        showNetworkErrorView()
    }

    /**
     * Returning true tells the WebView the navigation was handled here. An empty URL returns
     * false, so the WebView proceeds itself. An http(s) URL is reloaded through the subclass's
     * loadUrl.
     */
    fun onShouldOverrideUrlLoading(url: String): Boolean {
        if (url.isEmpty()) return false
        if (isInternal(url)) {
            loadUrl(url)
            return true
        }
        return VellezoUriParser.runProcess(this, url.toUri())
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(web: WebView) {
        setWebView(web)
        setWebViewSettings(web)
        setCookieManager(web)
    }

    @SuppressLint("AddJavascriptInterface")
    private fun setWebView(web: WebView) {
        val vellezoJsBridge = VellezoJsBridge(this, web, DialogShower(this))
        // Methods on the bridge that are annotated @JavascriptInterface become callable from page
        // JavaScript through the global name "SharedWeb".
        web.addJavascriptInterface(vellezoJsBridge, "SharedWeb")
        web.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        web.webViewClient = vellezoOfwWebViewClient
        web.webChromeClient = vellezoOfwWebChromeClient
    }

    private fun setWebViewSettings(web: WebView) {
        // This is a static, process-wide switch, so it affects every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(VellezoGlobalBase.debugEnable)
        web.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // An https page will not load http subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            allowFileAccess = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadWithOverviewMode = true
            useWideViewPort = true
            // Each load goes to the network instead of reading from the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // With multiple-window support on, window.open requests go to the chrome client's
            // onCreateWindow.
            setSupportMultipleWindows(true)
        }
    }

    private fun setCookieManager(web: WebView) {
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are allowed for this WebView only, while acceptance of
            // first-party cookies applies app-wide.
            setAcceptThirdPartyCookies(web, true)
        }
    }

    private fun setWebTheme() {
        // Below Android Q the theme is left unchanged. For example, if useDarkMode is off the
        // theme is always Light, MODE_NIGHT_YES gives Dark, and follow-system or unspecified modes
        // give System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTheme(
                when {
                    !VellezoGlobalBase.config.useDarkMode ||
                        AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO -> {
                        R.style.Vellezo_Global_AppTheme_Web_Light
                    }
                    AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES -> {
                        R.style.Vellezo_Global_AppTheme_Web_Dark
                    }
                    else -> R.style.Vellezo_Global_AppTheme_Web_System
                }
            )
        }
    }
}
