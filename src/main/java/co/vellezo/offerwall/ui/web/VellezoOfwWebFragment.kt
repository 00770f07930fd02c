/*
 * Shows a web page in a WebView inside a fragment, with a JavaScript bridge, a loading indicator
 * and a retry overlay for network errors. onViewCreated wires the toolbar, the WebView client, the
 * chrome client and the JS bridge, applies settings and cookies, and then loads the URL from the
 * arguments. If that URL is missing, the host activity is finished instead. The client callbacks
 * share the webViewSuccess flag to decide when the error overlay goes away. Links whose authority
 * matches the start URL stay in this view, and any other link is turned into an intent.
 */
package co.vellezo.offerwall.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.setVellezoToolbar

open class VellezoOfwWebFragment : BaseFragment() {
    protected lateinit var web: WebView
    private lateinit var root: FrameLayout

    /**
     * Created lazily on first use, which is in setWebView or onActivityResult, so the fragment
     * must be attached to an activity by then.
     */
    private val vellezoOfwWebChromeClient by lazy {
        VellezoOfwWebChromeClient(activity = requireActivity(),
            showAlertDialog = this::showDialog)
    }

    private val vellezoOfwWebViewClient: VellezoOfwWebViewClient by lazy {
        VellezoOfwWebViewClient(
            onPageStarted = this::onPageStarted,
            onShouldOverrideUrlLoading = this::onShouldOverrideUrlLoading,
            onPageFinished = this::onPageFinished,
            onReceivedError = ::onReceivedError
        )
    }

    /**
     * Built with web, so it must not be touched before onViewCreated assigns web; setWebView is
     * its first use.
     */
    private val sharedWebViewJsInterface by lazy {
        SharedWebViewJsInterface(
            activity = requireActivity(),
            webView = web,
            setTitle = {
                setTitle(it)
            }, showDialog = { message, positiveButtonClickListener ->
                showDialog(message, positiveButtonClickListener)
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vellezo_fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views must be assigned before the setup calls below, because the lazy bridge
        // captures web and the error overlay is added to root.
        web = view.findViewById(R.id.web)
        root = view.findViewById(R.id.contentFrame)

        // A missing title gives an empty toolbar title rather than null.
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setToolbar(title)
        // The clients and the bridge are attached before loadUrl so that the first page already
        // fires the callbacks and sees the bridge.
        setWebView()
        setWebViewSettings()
        setCookieManager()
        loadUrl()
    }

    open fun setToolbar(title: String) {
        setVellezoToolbar(R.id.toolbar, title = title)
    }

    /**
     * The bridge calls this with the default cancelable = true; subclasses may override it to
     * change how dialogs look.
     */
    open fun showDialog(message: String, positiveButtonClickListener: DialogInterface.OnClickListener?, cancelable: Boolean = true) {
        VellezoDialog.Builder(context = activity)
            .setMessage(message)
            .setSubmitButton(text = "확인", positiveButtonClickListener = positiveButtonClickListener)
            .setCancelable(cancelable)
            .create()
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, so the view hierarchy is already torn down when the WebView is
        // released.
        web.destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView() {
        web.apply {
            addJavascriptInterface(sharedWebViewJsInterface, SharedWebViewJsInterface.NAME_SHARED_WEB_JS_INTERFACE)

            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = vellezoOfwWebViewClient
            webChromeClient = vellezoOfwWebChromeClient
        }
    }

    private fun setWebViewSettings() {
        // This is a static, process-wide switch, so it affects every WebView in the app and not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(Vellezo.debugEnable)
        web.settings.apply {
            javaScriptEnabled = true // javascript 사용여부
            domStorageEnabled = true // local storage 사용여부 [sessionStorage, WebStorage API 포함]
            databaseEnabled = true // database storage API 사용여부
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // https 페이지의 http 리소스를 허용하지 않음
            allowFileAccess = true // file system 사용여부
            allowContentAccess = true // content URL 접근 허용 여부
            allowFileAccessFromFileURLs = false // file 프로토콜을 통한 리소스 접근을 허용하지 않음
            allowUniversalAccessFromFileURLs = false // file 프로토콜을 통한 entity 접근을 허용하지 않음
            loadWithOverviewMode = true // WebView 화면 크기에 맞게 조정
            useWideViewPort = true // 컨텐츠가 WebView 의 너비를 넘지 않도록 조정
            cacheMode = WebSettings.LOAD_NO_CACHE // 캐시 사용 안함
            setSupportMultipleWindows(true) // 새창 띄우기 여부
        }
    }

    private fun setCookieManager() {
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are set per WebView, while setAcceptCookie applies to the whole
            // app's CookieManager.
            setAcceptThirdPartyCookies(web, true)
        }
    }

    private fun loadUrl() {
        // Reads the start URL from the arguments each time, so a retry reloads the original page
        // and not the page that failed.
        val url = arguments?.getString(EXTRA_URL)
        if (url != null) {
            loadUrl(url)
        } else {
            // With no URL there is nothing to show, so the whole host activity closes, not just
            // this fragment.
            requireActivity().finish()
        }
    }

    private fun loadUrl(url: String) {
        web.loadUrl(url)
    }

    //region 네트워크 불안정 관련 처리
    private var networkErrorView: VellezoNetworkErrorView? = null

    private fun showNetworkErrorView() {
        // Any earlier overlay is hidden and its reference dropped first, so only the newest
        // instance is tracked.
        hideNetworkErrorView()
        try {
            // The overlay class is configurable and built by reflection through a Context
            // constructor. If that fails, the error is swallowed, networkErrorView stays null, and
            // no overlay or retry is shown.
            networkErrorView =
                VellezoInternal.networkErrorView.getDeclaredConstructor(Context::class.java)
                    .newInstance(requireContext())
        } catch (t: Throwable) {
        }
        networkErrorView?.apply {
            setOnRetryListener(object : VellezoNetworkErrorView.OnRetryListener {
                override fun onRetry() {
                    // Retry calls the argument-less loadUrl, which restarts from EXTRA_URL.
                    loadUrl()
                }
            })
            root.addView(this)
        }
    }

    private fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    /**
     * Set to true at each page start and false on any error. For example, error then finish leaves
     * the flag false, so the overlay stays; a retry's start then sets it true, and the next finish
     * hides the overlay.
     */
    private var webViewSuccess = true
    internal fun onPageStarted(url: String) {
        setLoadingIndicator(true)
        webViewSuccess = true
    }

    internal fun onReceivedError() {
        setLoadingIndicator(false)
        webViewSuccess = false
        showNetworkErrorView()
    }

    internal fun onPageFinished(url: String) {
        setLoadingIndicator(false)
        // The overlay is hidden only when no error was reported since the last page start.
        if (webViewSuccess && networkErrorView != null) {
            hideNetworkErrorView()
        }
    }
    //endregion

    internal fun onShouldOverrideUrlLoading(url: String): Boolean {
        // Returning false lets the WebView handle the empty URL itself.
        if (url.isEmpty()) {
            return false
        }

        if (isInternal(url)) {
            // Same-site links are loaded here explicitly, and true tells the WebView not to load
            // them again.
            loadUrl(url)
            return true
        }
        val uri = Uri.parse(url)
        // Other URLs become an intent; whatever runIntent returns decides whether the WebView
        // skips the load.
        val intent = VellezoUriParser.processOtherScheme(uri)
        return VellezoUriParser.runIntent(context = requireContext(), intent = intent)
    }

    // Only pages of the screen's own site stay in this web view (it carries the bridge); other sites go out.
    private fun isInternal(url: String): Boolean = Regex("^(https?)://.*").matches(url) &&
        Uri.parse(url).authority == Uri.parse(arguments?.getString(EXTRA_URL).orEmpty()).authority

    /* JS Interface */
    internal fun setTitle(title: String?) {
        // Does nothing unless the activity is an AppCompatActivity whose action bar has a custom
        // view with lbl_title; a null title clears the label.
        requireActivity().let { activity ->
            if (activity is AppCompatActivity) {
                activity.supportActionBar?.customView?.let { view ->
                    view.findViewById<TextView>(R.id.lbl_title)?.let { tv ->
                        tv.text = title
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is passed on regardless of requestCode, and the chrome client decides which
        // ones it handles.
        vellezoOfwWebChromeClient.onActivityResult(requestCode, resultCode, data)
    }


    companion object {
        /**
         * Argument keys for the start URL and the toolbar title.
         */
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
