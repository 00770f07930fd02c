/*
 * Concrete web screen that inflates a layout holding a WebView, a toolbar and a network error
 * view. It runs the base WebView setup and then loads the URL from the intent. It turns WebView
 * darkening on or off whenever the base activity switches to dark or light mode, and it destroys
 * the WebView together with the activity.
 */
package co.vellezo.g.offerwall.base.ui.web

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import co.vellezo.offerwall.base.ui.WebActivityBinding
import co.vellezo.offerwall.base.ui.WebActivityInflater
import co.vellezo.g.offerwall.base.ui.ext.setBaseToolbar

class DefaultWebActivity : AOGWebActivity() {

    /**
     * The binding is created on first access in onCreate, which comes after the base activity has
     * applied its web theme.
     */
    private val binding: WebActivityBinding by lazy {
        WebActivityInflater(this)()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The WebView is set up before loadUrl, so the first page already has the bridge, clients
        // and settings.
        initWebView(binding.aogWeb)
        // A missing title extra gives an empty toolbar title.
        setBaseToolbar(binding.webToolbar, intent.getStringExtra(EXTRA_TITLE).orEmpty(), false, false)
        loadUrl()

        // Retry reloads the current page, which resets the success flag on start and hides the
        // error view if that load succeeds.
        binding.networkError.setOnRetryClick { binding.aogWeb.reload() }

        // This strategy darkens only pages that provide their own dark styling, instead of
        // inverting page colours automatically.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            WebSettingsCompat.setForceDarkStrategy(
                binding.aogWeb.settings,
                WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Keeps the WebView's darkening in step with the activity's dark theme.
     */
    override fun setDarkMode() {
        super.setDarkMode()
        enableWebViewDarkMode()
    }

    override fun setLightMode() {
        super.setLightMode()
        disableWebViewDarkMode()
    }

    private fun disableWebViewDarkMode() {
        // The two settings take effect on different WebView versions, so each is set only when the
        // installed WebView supports it, and otherwise skipped.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                binding.aogWeb.settings,
                WebSettingsCompat.FORCE_DARK_OFF
            )
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                binding.aogWeb.settings,
                false
            )
        }
    }

    /**
     * Mirrors disableWebViewDarkMode, with each supported setting switched on.
     */
    private fun enableWebViewDarkMode() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                binding.aogWeb.settings,
                WebSettingsCompat.FORCE_DARK_ON
            )
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                binding.aogWeb.settings,
                true
            )
        }
    }

    override fun setTitle(title: String) {
        binding.webToolbar.setTitle(title)
    }

    override fun showNetworkErrorView() {
        binding.networkError.isVisible = true
    }

    override fun hideNetworkErrorView() {
        binding.networkError.isVisible = false
    }

    override fun loadUrl(url: String) {
        binding.aogWeb.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the base teardown, and it must not be used after this
        // call.
        binding.aogWeb.destroy()
    }
}
