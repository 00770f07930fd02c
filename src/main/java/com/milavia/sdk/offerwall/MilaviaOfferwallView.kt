/*
 * Shows a web offerwall in a FrameLayout that holds a stack of WebViews, and lets the pages drive
 * native behaviour through a JavaScript bridge. A host calls setCallback and setEventCallback,
 * then one of the loadOfferwall overloads; the placement overload first looks up a URL over HTTP
 * on Dispatchers.IO, then hands off to the URL overload. That overload appends user, app and
 * device query parameters and loads the result into the top WebView. Pages send JSON through
 * NativeBridge.postMessage, and handlePostMessage routes it by "type" to handlers that push or pop
 * WebViews, launch intents, forward analytics or answer data requests. The last element of
 * webViewStack is the page every handler targets, and scrollPositions keeps each covered page's
 * scroll offset so a pop can restore it.
 */
package com.milavia.sdk.offerwall

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.milavia.sdk.core.MilaviaSdk
import com.milavia.sdk.mission.MilaviaMission
import com.milavia.sdk.network.ApiClient
import com.milavia.sdk.quiz.MilaviaQuiz
import com.milavia.sdk.utils.MilaviaLogger
import com.milavia.sdk.utils.DeviceUtils
import com.safedk.android.utils.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

/**
 * MilaviaOfferwallView - Embeddable View component for offerwall
 * 
 * Usage for embedding:
 * ```
 * val offerwallView = MilaviaOfferwallView(context)
 * offerwallView.setCallback(callback)
 * offerwallView.loadOfferwall(baseUrl, userId, appKey)
 * parentLayout.addView(offerwallView)
 * ```
 */
class MilaviaOfferwallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the log tag and a static startActivity wrapper, which is the one both intent launches
     * in this view go through.
     */
    companion object {
        private const val TAG = "MilaviaOfferwallView"

        /**
         * Starts [intent] from [context] after writing a fixed marker line through Logger, and
         * returns without doing anything when intent is null. Callers add FLAG_ACTIVITY_NEW_TASK,
         * which Android requires when context is not an Activity.
         */
        @JvmStatic
        fun startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    // WebView stack for managing history internally
    private val webViewStack = mutableListOf<WebView>()
    /**
     * Returns the top of webViewStack, the page that loads, script evaluation and back navigation
     * act on. It is null once a renderer loss or the detach cleanup has emptied the stack.
     */
    private fun getCurrentWebView(): WebView? = webViewStack.lastOrNull()
    
    /**
     * Receives onOpened, onError and onClosed. Every call site uses ?. and reads the field when it
     * fires, so with no callback set these notifications are skipped.
     */
    private var offerwallCallback: OfferwallCallback? = null
    /**
     * Receives page-defined custom events and answers data requests. While it is null, custom
     * events are dropped and data requests get no response.
     */
    private var eventCallback: OfferwallEventCallback? = null
    /**
     * Lets notifyClosedOnce fire onClosed at most once per load; the URL overload of loadOfferwall
     * resets it to false.
     */
    private var hasClosed = false
    /**
     * Set by the last URL load and sent with mission analytics events, as an empty string while
     * still null.
     */
    private var userId: String? = null
    private var appKey: String? = null
    /**
     * Main-dispatcher scope for the placement lookup. SupervisorJob keeps one failed child from
     * cancelling its siblings. The scope is cancelled only in the final teardown of
     * onDetachedFromWindow, and any launch after that is cancelled at once.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    // Map to store scroll position per WebView (WebView -> scrollY)
    private val scrollPositions = mutableMapOf<WebView, Double>()

    /**
     * Builds the first WebView at construction, so the stack holds one page before any load call
     * is made; the white background shows until content paints.
     */
    init {
        MilaviaLogger.d(TAG, "=== MilaviaOfferwallView init ===")
        setBackgroundColor(Color.WHITE)
        setupWebView()
        MilaviaLogger.d(TAG, "=== MilaviaOfferwallView init completed ===")
    }

    /**
     * Creates one WebView, pushes it as the bottom of the stack and adds it at full size. Called
     * from init, and again from loadOfferwall when a renderer loss has emptied the stack. When the
     * app's flags include FLAG_DEBUGGABLE, it also turns on remote inspection of WebView contents,
     * which is a process-wide setting.
     */
    private fun setupWebView() {
        MilaviaLogger.d(TAG, "setupWebView() started")
        
        // Enable debugging
        if (0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        
        // Create and add initial WebView to stack
        val initialWebView = createWebView()
        // The view must be on the stack before any page can post a message, because every handler
        // finds its target through getCurrentWebView.
        webViewStack.add(initialWebView)
        addView(initialWebView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
        
        MilaviaLogger.d(TAG, "Initial WebView added to stack. Stack size: ${webViewStack.size}")
        MilaviaLogger.d(TAG, "setupWebView() completed")
    }
    
    /**
     * Returns a WebView with JavaScript, DOM storage, a wide viewport, blocked mixed content and
     * this view's clients, and with a fresh NativeBridge exposed as window.__milaviaNative__. Each
     * stacked page gets its own bridge instance, but all of them call into this same view, so a
     * message from any page is handled against the current top of the stack.
     */
    private fun createWebView(): WebView {
        MilaviaLogger.d(TAG, "Creating new WebView...")
        return WebView(context).apply {
            setBackgroundColor(Color.WHITE)
            // Settings apply to this one WebView. LOAD_CACHE_ELSE_NETWORK uses cached resources
            // even when they are stale and goes to the network only when nothing is cached. The
            // user agent keeps the system string and appends an SDK token.
            settings.apply {
                // Enable JavaScript
                javaScriptEnabled = true
                
                // Enable DOM storage
                domStorageEnabled = true
                databaseEnabled = true
                
                // Enable viewport
                loadWithOverviewMode = true
                // Together with loadWithOverviewMode, pages are laid out at their viewport meta
                // width and zoomed out to fit the screen width.
                useWideViewPort = true
                
                // Disable zoom controls
                builtInZoomControls = false
                // With builtInZoomControls off, pinch zoom is off as well; displayZoomControls
                // only matters while built-in zoom is on.
                displayZoomControls = false
                
                // Block mixed content: an https page loads no plain-http parts
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                
                // Cache settings
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                
                // User agent
                userAgentString = "$userAgentString MilaviaSDK/1.0.36"
                
                // Allow file access
                allowFileAccess = true
                allowContentAccess = true
            }
            
            // Set WebViewClient
            webViewClient = createWebViewClient()
            
            // Set WebChromeClient
            webChromeClient = createWebChromeClient()
            
            // Add JavaScript Interface - embedded view uses __milaviaNative__ directly
            addJavascriptInterface(NativeBridge(), "__milaviaNative__")
        }
        // Callers add the returned WebView to the stack
    }

    /**
     * Builds the client shared by every stacked WebView. It injects the bridge scripts after each
     * page finishes, intercepts the close scheme, swaps in an offline page on main-frame errors
     * and drops a WebView whose renderer is gone.
     */
    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Only logs. The wrapper and JavaScriptBridge scripts arrive in onPageFinished, so
             * page scripts that run earlier only have window.__milaviaNative__.
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                super.onPageStarted(view, url, favicon)
                MilaviaLogger.v(TAG, "🌐 onPageStarted: $url")
            }
            
            /**
             * Runs for every finished load in any stacked WebView, including the offline page and
             * navigations inside the same WebView, so each new document gets the wrapper and
             * JavaScriptBridge injected again. view is the WebView that finished, which need not
             * be the top of the stack.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                MilaviaLogger.v(TAG, "✅ onPageFinished: $url")
                MilaviaLogger.v(TAG, "Page loaded: $url")

                // Inject webkit messageHandlers wrapper into the page that loaded
                injectWebkitWrapper(view)

                // Inject standard JavaScript Bridge
                view?.let { webView ->
                    JavaScriptBridge.injectBridge(webView)
                }
            }
            
            /**
             * Matching is by substring, so the close scheme can appear anywhere in the URL. A
             * match cancels the navigation and pops the stack through handleClose. Every other
             * URL, and a null request, loads normally in the same WebView.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: return false
                
                // Check for close scheme
                if (url.contains("milavia://close")) {
                    MilaviaLogger.d(TAG, "milavia://close received, calling handleClose()")
                    handleClose()
                    return true
                }
                
                return false
            }
            
            /**
             * Sub-resource failures, such as one missing image, are only logged. A main-frame
             * failure loads the bundled offline page and reports onError, once for each failed
             * main-frame load. showOfflinePage targets the top of the stack, not necessarily the
             * view that failed.
             */
            override fun onReceivedError(
                view: WebView?,
                request: android.webkit.WebResourceRequest?,
                error: android.webkit.WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val description = error?.description?.toString() ?: "Unknown error"

                // Special handling for main frame failure
                if (request?.isForMainFrame == true) {
                    MilaviaLogger.e(TAG, "WebView main-frame error: $description")
                    // Show offline page instead of completely removing view
                    showOfflinePage()
                    offerwallCallback?.onError("Failed to load offerwall: $description")
                } else {
                    MilaviaLogger.d(TAG, "WebView sub-resource error (ignored): $description, url=${request?.url}")
                }
            }

            /**
             * Returning true tells WebView that the app handled the renderer loss, so the app
             * process is not killed. The dead view leaves the stack, the scroll map and the
             * layout, and is then destroyed. If it was the only page, the stack stays empty until
             * loadOfferwall rebuilds it. Any exception here is logged and true is still returned.
             */
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // Tolerate renderer death, never crash the host app.
                return try {
                    // A null detail counts as didCrash false, the same value the platform reports
                    // when the system reclaimed the renderer rather than it crashing.
                    val didCrash = detail?.didCrash() ?: false
                    MilaviaLogger.e(TAG, "onRenderProcessGone (View): didCrash=$didCrash, stackSize=${webViewStack.size}")
                    if (view != null) {
                        webViewStack.remove(view)
                        scrollPositions.remove(view)
                        (view.parent as? ViewGroup)?.removeView(view)
                        view.destroy()
                        MilaviaLogger.d(TAG, "Dead WebView removed and destroyed. New stack size: ${webViewStack.size}")
                    }
                    // Reported even when view is null, so the host always hears about a renderer
                    // loss that reaches this far.
                    offerwallCallback?.onError("Offerwall WebView terminated (didCrash=$didCrash)")
                    true
                } catch (t: Throwable) {
                    MilaviaLogger.e(TAG, "guarded onRenderProcessGone (View): ${t.message}", t)
                    true
                }
            }
        }
    }

    /**
     * Show offline error page
     * This is called when WebView fails to load the main content
     */
    private fun showOfflinePage() {
        // Posted so the load runs on the main thread after the current client callback has
        // returned. A failure to load the asset is logged but not reported to the host.
        post {
            try {
                getCurrentWebView()?.loadUrl("file:///android_asset/milavia/offline_error.html")
            } catch (t: Throwable) {
                MilaviaLogger.e(TAG, "Failed to load offline page in embedded view: ${t.message}", t)
            }
        }
    }
    
    /**
     * A WebChromeClient with no overrides, so every callback keeps its base-class behaviour.
     */
    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {}
    }

    /**
     * Load offerwall using placementId
     * SDK automatically fetches the URL for the placement
     *
     * @param placementId Placement ID for the offerwall
     */
    fun loadOfferwall(placementId: String) {
        // Checks the SDK config and the signed-in user synchronously, then returns at once while a
        // coroutine looks up the URL. onOpened therefore fires only after a successful lookup,
        // from the URL overload. Lookup failures and synchronous exceptions both end in onError
        // with a "Failed to load offerwall" message.
        try {
            MilaviaLogger.d(TAG, "=== loadOfferwall(placementId) method STARTED ===")
            MilaviaLogger.d(TAG, "placementId: $placementId")

            // Get SDK config and current user
            val config = MilaviaSdk.getConfig()
            val currentUser = MilaviaSdk.getCurrentUser()

            // If either is missing, the method stops before any network call. The user captured
            // here supplies userId, even if the signed-in user changes before the lookup returns.
            if (config == null || currentUser == null) {
                MilaviaLogger.e(TAG, "SDK not initialized or user not logged in")
                offerwallCallback?.onError("SDK not initialized or user not logged in")
                return
            }

            // Fetch placement URL using suspend function
            coroutineScope.launch {
                // fetchPlacementUrl blocks on execute(), so it stays on Dispatchers.IO. The result
                // comes back on Main, where the WebView may be touched.
                val result = withContext(Dispatchers.IO) {
                    fetchPlacementUrl(placementId)
                }

                // A successful Result<String> never holds null, so the else branch runs only on
                // failure. Its message then carries the exception text, for example the HTTP
                // status and body from the check, or a JSONException when the url key is missing.
                val fetchedUrl = result.getOrNull()
                if (result.isSuccess && fetchedUrl != null) {
                    MilaviaLogger.d(TAG, "Successfully fetched placement URL: $fetchedUrl")
                    // Load with fetched URL
                    loadOfferwall(
                        baseUrl = fetchedUrl,
                        userId = currentUser.userId,
                        appKey = config.appKey,
                        placementId = placementId
                    )
                } else {
                    val errorMessage = "Failed to load offerwall: ${result.exceptionOrNull()?.message}"
                    MilaviaLogger.e(TAG, errorMessage)
                    offerwallCallback?.onError(errorMessage)
                }
            }

            MilaviaLogger.d(TAG, "=== loadOfferwall(placementId) method COMPLETED ===")
        } catch (t: Throwable) {
            MilaviaLogger.e(TAG, "guarded loadOfferwall(placementId): ${t.message}", t)
            offerwallCallback?.onError("Failed to load offerwall: ${t.message}")
        }
    }

    /**
     * Asks the Milavia API for the offerwall URL of [placementId] (blocking: runs on Dispatchers.IO).
     */
    private fun fetchPlacementUrl(placementId: String): Result<String> = runCatching {
        // Adds the placement as a single encoded path segment after v1/placements, so a slash
        // inside placementId is escaped instead of adding a path level. A null appKey makes okhttp
        // add a bare app_key with no value. toHttpUrl throws on a malformed base URL, and
        // runCatching turns that into a failure.
        val url = ApiClient.baseUrl.toHttpUrl().newBuilder()
            .addPathSegments("v1/placements")
            .addPathSegment(placementId)
            .addQueryParameter("app_key", MilaviaSdk.getConfig()?.appKey)
            .build()
        // use closes the response on every path. The body is read before the check so the error
        // message includes the server's text. A non-2xx status throws IllegalStateException, and a
        // 2xx body without a string "url" key throws JSONException; both become Result failures.
        ApiClient.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body?.string().orEmpty()
            check(response.isSuccessful) { "Placement lookup failed: HTTP ${response.code} $body" }
            JSONObject(body).getString("url")
        }
    }

    /**
     * Load offerwall with URL and parameters
     * 
     * @param baseUrl Base offerwall URL
     * @param userId User ID
     * @param appKey Application key
     * @param placementId Optional placement ID
     */
    fun loadOfferwall(
        baseUrl: String,
        userId: String,
        appKey: String,
        placementId: String = ""
    ) {
        // Stores the ids, builds the final URL, clears hasClosed, recreates a WebView if the stack
        // is empty and loads into the top of the stack. onOpened is reported right after loadUrl
        // is called, before the page has loaded, so a later main-frame error can still follow
        // through onError. Touches WebViews, so callers must be on the main thread.
        try {
            MilaviaLogger.d(TAG, "=== loadOfferwall() method STARTED ===")
            MilaviaLogger.d(TAG, "Parameters - baseUrl: $baseUrl, userId: $userId, appKey: $appKey, placementId: $placementId")

            this.userId = userId
            this.appKey = appKey

            val finalUrl = buildOfferwallUrl(baseUrl, userId, appKey, placementId)
            MilaviaLogger.d(TAG, "Built finalUrl: $finalUrl")
            MilaviaLogger.d(TAG, "Loading offerwall URL: $finalUrl")

            // Reset before loading, so a view that already reported onClosed can report it again
            // for this new load.
            hasClosed = false

            MilaviaLogger.d(TAG, "About to call currentWebView.loadUrl()...")
            // A dead renderer may have taken the last WebView: a new one takes its place
            if (webViewStack.isEmpty()) setupWebView()
            // Loads into the top page. When pages have been pushed, the new URL replaces the top
            // page and the pages below stay on the stack.
            getCurrentWebView()?.loadUrl(finalUrl)
            MilaviaLogger.d(TAG, "currentWebView.loadUrl() called")

            offerwallCallback?.onOpened()
            MilaviaLogger.d(TAG, "=== loadOfferwall() method COMPLETED ===")
        } catch (t: Throwable) {
            MilaviaLogger.e(TAG, "guarded loadOfferwall: ${t.message}", t)
            offerwallCallback?.onError("Failed to load offerwall: ${t.message}")
        }
    }

    /**
     * Set callback for offerwall events
     */
    fun setCallback(callback: OfferwallCallback?) {
        // Replaces any earlier callback. Pending coroutines and posted work read the field when
        // they run, so they notify whichever callback is set at that moment.
        this.offerwallCallback = callback
    }

    /**
     * Set callback for JavaScript business events
     */
    fun setEventCallback(callback: OfferwallEventCallback?) {
        // Same replacement rule. onDataRequest is called synchronously from handleDataRequest, on
        // the thread that delivered the bridge message.
        this.eventCallback = callback
    }


    /**
     * Build offerwall URL with parameters
     */
    private fun buildOfferwallUrl(
        baseUrl: String,
        userId: String,
        appKey: String,
        placementId: String
    ): String {
        // Uri.Builder appends after any query the base URL already has and never replaces an
        // existing name. Values are percent-encoded. For example, a base with query a=1 becomes
        // a=1&user_id=…&app_key=… and so on. timestamp is epoch milliseconds at build time, so no
        // two builds give the same URL.
        val uriBuilder = Uri.parse(baseUrl).buildUpon()
        
        // Required fields
        uriBuilder.appendQueryParameter("user_id", userId)
        uriBuilder.appendQueryParameter("app_key", appKey)
        
        // Optional fields
        if (placementId.isNotEmpty()) {
            // An empty placementId leaves the placement parameter out entirely, which is what the
            // default argument of the URL overload gives.
            uriBuilder.appendQueryParameter("placement", placementId)
        }
        
        // Add device info
        uriBuilder.appendQueryParameter("device_id", DeviceUtils.getDeviceId(context))
        uriBuilder.appendQueryParameter("platform", "Android")
        uriBuilder.appendQueryParameter("os_version", DeviceUtils.getOsVersion())
        uriBuilder.appendQueryParameter("device_model", DeviceUtils.getDeviceModel())
        uriBuilder.appendQueryParameter("device_manufacturer", DeviceUtils.getDeviceManufacturer())
        // Screen sizes go in as decimal strings of whatever DeviceUtils returns for this context.
        uriBuilder.appendQueryParameter("screen_width", DeviceUtils.getScreenWidth(context).toString())
        uriBuilder.appendQueryParameter("screen_height", DeviceUtils.getScreenHeight(context).toString())
        
        // SDK version
        uriBuilder.appendQueryParameter("sdk_version", "1.0.36")
        
        // Session ID from NetworkManager
        uriBuilder.appendQueryParameter("session_id", com.milavia.sdk.network.NetworkManager.getSessionId())
        
        // Timestamp
        uriBuilder.appendQueryParameter("timestamp", System.currentTimeMillis().toString())

        // Add IFA (Advertising ID)
        DeviceUtils.getAdvertisingIdSync(context)?.let { ifa ->
            if (ifa.isNotEmpty()) {
                // ifa is added only when getAdvertisingIdSync returns a non-empty value; null or
                // empty leaves the parameter out.
                uriBuilder.appendQueryParameter("ifa", ifa)
            }
        }
        
        return uriBuilder.build().toString()
    }
    
    /**
     * Inject webkit.messageHandlers wrapper to map to Android Bridge
     */
    private fun injectWebkitWrapper(webView: WebView?) {
        // Defines window.webkit.messageHandlers so page code can call
        // window.webkit.messageHandlers.postMessage(message), with no handler name in between, and
        // reach the Android bridge. Non-string messages are JSON.stringify'd, strings pass through
        // unchanged, and nothing happens if __milaviaNative__ is absent. Each injection replaces
        // messageHandlers but keeps any other window.webkit members.
        val js = """
            (function() {
                if (typeof window.webkit === 'undefined') {
                    window.webkit = {};
                }
                
                window.webkit.messageHandlers = {
                    postMessage: function(message) {
                        if (window.__milaviaNative__ && window.__milaviaNative__.postMessage) {
                            var jsonString = typeof message === 'string' ? message : JSON.stringify(message);
                            window.__milaviaNative__.postMessage(jsonString);
                        }
                    }
                };
                
                console.log('Webkit messageHandlers wrapper injected');
            })();
        """.trimIndent()
        // The script's result is ignored, and a null view does nothing.
        webView?.evaluateJavascript(js, null)
    }

    
    /**
     * Handle messages from JavaScript
     */
    private fun handlePostMessage(jsonMessage: String) {
        // Runs on the bridge thread. The message must be a JSON object with a string "type";
        // "data" is optional and becomes null when it is absent or not an object. Malformed JSON
        // or a missing type throws JSONException, which is logged here. Unknown types are logged
        // and ignored. Handlers that touch views post to the main thread themselves; the
        // mission-progress, mission-refresh, trackEvent, external-browser and other-offerwall
        // handlers run directly on this thread.
        try {
            val json = JSONObject(jsonMessage)
            val type = json.getString("type")
            val data = json.optJSONObject("data")
            
            MilaviaLogger.d(TAG, "Processing message type: $type")
            
            when (type) {
                "openWebView" -> handleOpenWebView(data)
                "close" -> handleClose()
                "externalOpenBrowser" -> handleExternalOpenBrowser(data)
                "openPrivonorOfferwall" -> handleOpenPrivonorOfferwall(data)
                "quizCompleted" -> handleQuizCompleted(data)
                "missionCompleted" -> handleMissionCompleted(data)
                "missionProgressed" -> handleMissionProgressed(data)
                "missionRefreshed" -> handleMissionRefreshed(data)
                "closeOpenWebView" -> handleCloseOpenWebView(data)
                "getUserInfo" -> handleGetUserInfo()
                "checkAppInstalled" -> handleCheckAppInstalled(data)
                "trackEvent" -> handleTrackEvent(data)
                "customEvent" -> handleCustomEvent(data)
                "dataRequest" -> handleDataRequest(data)
                else -> MilaviaLogger.d(TAG, "Unknown message type: $type")
            }
        } catch (e: Exception) {
            MilaviaLogger.e(TAG, "Failed to parse JS message", e)
        }
    }
    
    /**
     * Open new webview with URL
     */
    private fun handleOpenWebView(data: JSONObject?) {
        // optString returns "" for a missing key, so a missing url and an empty one are both
        // rejected. So is any URL that is not http(s). Checking happens on the bridge thread; the
        // push itself is posted to the main thread.
        val url = data?.optString("url")
        // The new WebView carries the native bridge and file access: web pages only
        if (url.isNullOrEmpty() || !isWebUrl(url)) {
            MilaviaLogger.e(TAG, "openWebView: No web URL provided: $url")
            return
        }
        
        MilaviaLogger.d(TAG, "Opening new WebView for URL: $url")
        
        // The posted work saves the covered page's scroll position and pushes a new WebView. The
        // scroll script probes three points (viewport centre, 10 px below the top, 10 px above the
        // bottom) and walks up at most 20 ancestors from each. It takes the first element whose
        // overflowY is auto or scroll and that overflows by more than 1 px, and returns that
        // element's scrollTop as a string, or "0" when none is found.
        post {
            // If a renderer loss has emptied the stack between the post and this run, nothing is
            // pushed.
            val currentWebView = getCurrentWebView()
            if (currentWebView == null) {
                MilaviaLogger.w(TAG, "openWebView: no current WebView in stack, ignoring")
                return@post
            }
            
            // Save current WebView's scroll position using JavaScript to find the scrollable container
            currentWebView.evaluateJavascript("""
                (function() {
                    function isScrollable(el) {
                        const st = getComputedStyle(el);
                        const oy = st.overflowY;
                        return (oy === 'auto' || oy === 'scroll') && (el.scrollHeight - el.clientHeight > 1);
                    }

                    // Check points: center, top, bottom of viewport
                    const mids = [
                        [innerWidth/2, innerHeight/2],
                        [innerWidth/2, 10],
                        [innerWidth/2, innerHeight-10]
                    ];

                    const seen = new Set();
                    let scrollContainer = null;

                    for (const [x, y] of mids) {
                        let el = document.elementFromPoint(x, y);
                        let hops = 0;

                        while (el && hops++ < 20) {
                            if (!seen.has(el) && isScrollable(el)) {
                                // Found the first scrollable container
                                scrollContainer = el;
                                break;
                            }
                            seen.add(el);
                            el = el.parentElement;
                        }
                        if (scrollContainer) break;
                    }

                    if (scrollContainer) {
                        return scrollContainer.scrollTop.toString();
                    }
                    return "0";
                })();
            """.trimIndent()) { scrollValue ->
                val scrollY = scrollValue?.trim('"')?.toDoubleOrNull() ?: 0.0
                // evaluateJavascript returns the script's value JSON-encoded, so "350" arrives
                // wrapped in quotes; trimming them gives 350.0, and null or unparsable text gives
                // 0.0. The callback arrives asynchronously, after the new WebView has been pushed,
                // and the value is keyed by the covered WebView instance.
                scrollPositions[currentWebView] = scrollY
                MilaviaLogger.v(TAG, "💾 Saved scroll position: $scrollY for WebView ${currentWebView.hashCode()}")
            }
            
            // Create new WebView
            val newWebView = createWebView()
            // Pushed before addView, so the stack top and the last child are the same WebView.
            webViewStack.add(newWebView)
            
            // FrameLayout draws later children on top, so the new page covers the old one. The old
            // page stays alive with its state until it is popped back to.
            addView(newWebView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ))
            
            // Force layout to ensure WebView has proper dimensions
            newWebView.layout(0, 0, width, height)
            
            MilaviaLogger.d(TAG, "New WebView created and added to stack. Stack size: ${webViewStack.size}")
            MilaviaLogger.v(TAG, "🔧 Manually set WebView size: ${newWebView.width}x${newWebView.height}")
            
            // Load URL in new WebView
            newWebView.loadUrl(url)
            MilaviaLogger.d(TAG, "Loading URL in new WebView: $url")
        }
    }
    
    /**
     * Close current WebView and return to previous
     */
    private fun handleClose() {
        // Called for the close message, the close scheme, closeOpenWebView without a URL, and
        // handleBackPress. The work is posted to the main thread. With two or more pages it pops
        // and cross-fades: the top fades out over 150 ms while the page below goes from alpha 0 to
        // 1. With one page nothing is removed and onClosed fires once.
        MilaviaLogger.d(TAG, "Handling close message. Current stack size: ${webViewStack.size}")
        
        post {
            // If there are multiple WebViews in stack, remove the top one
            if (webViewStack.size > 1) {
                // Read before removeAt. With a stack of size 3, index 1 becomes the new top and
                // index 2 is the popped page.
                val previousWebView = webViewStack[webViewStack.size - 2]
                val currentWebView = webViewStack.removeAt(webViewStack.size - 1)
                
                MilaviaLogger.d(TAG, "Removing WebView from stack. New stack size: ${webViewStack.size}")
                
                // Prepare previous WebView (transparent, will fade in)
                previousWebView.alpha = 0f
                previousWebView.visibility = View.VISIBLE
                
                // Force the previous WebView to gain focus to ensure touches go to it
                previousWebView.requestFocus()
                previousWebView.requestFocusFromTouch()
                
                MilaviaLogger.v(TAG, "🔄 Bottom WebView prepared (transparent, will fade in)")
                
                // Fade out current WebView
                currentWebView.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .withEndAction {
                        MilaviaLogger.v(TAG, "🔄 Top WebView fade-out complete, removing...")
                        // Runs when the 150 ms fade ends. The view leaves the layout first. Its
                        // scroll entry is then dropped so the map keeps no reference to a WebView
                        // about to be destroyed, and blanking plus onPause stop its loading and
                        // scripts. destroy follows 120 ms later.
                        removeView(currentWebView)
                        MilaviaLogger.v(TAG, "🔄 WebView removed from hierarchy")
                        
                        // Clean up the popped WebView to free memory AFTER fade out
                        scrollPositions.remove(currentWebView)
                        // Stop loading and pause scripts before destroy
                        currentWebView.loadUrl("about:blank")
                        currentWebView.onPause()
                        // Out of the hierarchy, the WebView's own postDelayed would wait for a next attach
                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                            currentWebView.destroy()
                            MilaviaLogger.d(TAG, "✅ WebView destroyed")
                        }, 120)
                    }
                    .start()
                MilaviaLogger.v(TAG, "🌅 Starting top WebView fade-out (150ms)")
                
                // Restore scroll position after layout
                val scrollY = scrollPositions[previousWebView]
                // Only a saved positive offset triggers the delayed restore; 0 or a missing entry
                // (for instance, when the save callback never returned) fades in at once. Example:
                // a saved 350.0 waits 100 ms, the same three-point probe finds the container, sets
                // scrollTop = 350.0 and gets "restored:350", then the page fades in. When no
                // container is found, "not_found" comes back and the page still fades in.
                if (scrollY != null && scrollY > 0) {
                    // Wait a bit for the layout to settle, then restore scroll
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                        // Use the same JavaScript structure to restore scroll to the correct container
                        previousWebView.evaluateJavascript("""
                            (function() {
                                function isScrollable(el) {
                                    const st = getComputedStyle(el);
                                    const oy = st.overflowY;
                                    return (oy === 'auto' || oy === 'scroll') && (el.scrollHeight - el.clientHeight > 1);
                                }

                                // Check points: center, top, bottom of viewport
                                const mids = [
                                    [innerWidth/2, innerHeight/2],
                                    [innerWidth/2, 10],
                                    [innerWidth/2, innerHeight-10]
                                ];

                                const seen = new Set();
                                let scrollContainer = null;

                                for (const [x, y] of mids) {
                                    let el = document.elementFromPoint(x, y);
                                    let hops = 0;

                                    while (el && hops++ < 20) {
                                        if (!seen.has(el) && isScrollable(el)) {
                                            // Found the first scrollable container
                                            scrollContainer = el;
                                            break;
                                        }
                                        seen.add(el);
                                        el = el.parentElement;
                                    }
                                    if (scrollContainer) break;
                                }

                                if (scrollContainer) {
                                    scrollContainer.scrollTop = $scrollY;
                                    return "restored:" + scrollContainer.scrollTop;
                                }
                                return "not_found";
                            })();
                        """.trimIndent()) { result ->
                            MilaviaLogger.v(TAG, "📍 Restored scroll position: $scrollY -> $result for WebView ${previousWebView.hashCode()}")
                            
                            // Fade in the previous WebView AFTER scroll restoration
                            previousWebView.animate()
                                .alpha(1f)
                                .setDuration(150)
                                .start()
                            // The entry is removed only after a restore. A later pop back to this
                            // page restores again only if a new push saved a new value.
                            MilaviaLogger.v(TAG, "✨ Fading in WebView (150ms)")
                            // Clean up scroll position after restoration
                            scrollPositions.remove(previousWebView)
                        }
                    }, 100) // Wait 100ms for layout to settle before restoring scroll
                } else {
                    // No scroll to restore, just fade in immediately
                    previousWebView.animate()
                        .alpha(1f)
                        .setDuration(150)
                        .start()
                    MilaviaLogger.v(TAG, "✨ Fading in WebView (no scroll to restore)")
                }
                MilaviaLogger.v(TAG, "✅ Previous WebView restored")
            } else {
                // If it's the last WebView, notify close
                MilaviaLogger.d(TAG, "Last WebView in stack, closing offerwall")
                // The single remaining page stays on screen; what closing means is left to the
                // host's onClosed.
                notifyClosedOnce()
            }
        }
    }
    
    /**
     * Notify onClosed callback only once
     */
    private fun notifyClosedOnce() {
        // hasClosed is read and written only here, and this method runs only inside handleClose's
        // main-thread post.
        if (!hasClosed) {
            hasClosed = true
            offerwallCallback?.onClosed()
        }
    }
    
    /**
     * Open external browser
     */
    private fun handleExternalOpenBrowser(data: JSONObject?) {
        // Hands any URL, with any scheme, to the system as an ACTION_VIEW intent with
        // FLAG_ACTIVITY_NEW_TASK, since context may not be an Activity. If no app can handle the
        // intent, ActivityNotFoundException is caught and logged. Runs on the bridge thread.
        val url = data?.optString("url")
        if (url.isNullOrEmpty()) {
            MilaviaLogger.e(TAG, "externalOpenBrowser: No URL provided")
            return
        }
        
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(context, intent)
        } catch (e: Exception) {
            MilaviaLogger.e(TAG, "Failed to open external browser", e)
        }
    }
    
    /**
     * Handle quiz completed
     */
    private fun handleQuizCompleted(data: JSONObject?) {
        // data is unused. The quiz instance, dereferenced with get(), and the event both come from
        // MilaviaQuiz. With both present, notifyQuizCompleted runs; with only an instance,
        // refreshAfterCompletion runs; with no instance, nothing happens.
        MilaviaLogger.i(TAG, "Quiz completed")
        
        post {
            val currentQuiz = MilaviaQuiz.getCurrentQuizInstance()?.get()
            val currentQuizEvent = MilaviaQuiz.getCurrentQuizEvent()
            
            if (currentQuiz != null && currentQuizEvent != null) {
                // Notify callback first
                currentQuiz.notifyQuizCompleted(currentQuizEvent)
            } else {
                // If no event data but we have an instance, just trigger refresh
                currentQuiz?.refreshAfterCompletion()
            }
        }
    }

    /**
     * Handle mission completed
     */
    private fun handleMissionCompleted(data: JSONObject?) {
        // Same three-way choice as the quiz handler, using MilaviaMission's current instance and
        // mission, and posted to the main thread.
        MilaviaLogger.i(TAG, "Mission completed")

        post {
            val currentMission = MilaviaMission.getCurrentMissionInstance()
            val currentMissionEvent = MilaviaMission.getCurrentMission()
            
            if (currentMission != null && currentMissionEvent != null) {
                currentMission.onMissionCompleted(currentMissionEvent)
            } else {
                // Fallback to refresh if mission data is missing
                currentMission?.refreshAfterCompletion()
            }
        }
    }
    
    /**
     * Handle mission progress update
     */
    private fun handleMissionProgressed(data: JSONObject?) {
        MilaviaLogger.i(TAG, "Mission progressed")
        // Null data and a missing key both give "", so the analytics event always carries a
        // mission_id property. The listener is notified only when both a mission instance and a
        // current mission exist.
        val missionId = data?.optString("missionId") ?: ""
        
        // Track the progress event
        MilaviaSdk.enqueueAnalyticsEvent(
            eventType = "mission_progressed",
            userId = userId ?: "",
            eventCategory = "mission",
            properties = mapOf("mission_id" to missionId)
        )
        
        // Notify listener if active
        val currentMission = MilaviaMission.getCurrentMissionInstance()
        val currentMissionEvent = MilaviaMission.getCurrentMission()

        if (currentMission != null && currentMissionEvent != null) {
            currentMission.onMissionProgressed(currentMissionEvent)
        }
    }
    
    /**
     * Handle mission refresh request
     */
    private fun handleMissionRefreshed(data: JSONObject?) {
        MilaviaLogger.d(TAG, "[missionRefreshed] Called from WebView")
        // unitId is null only when data is null; a missing key gives "". refreshMissionList
        // therefore gets null or a possibly empty string. The analytics properties are fixed and
        // do not include unitId.
        val unitId = data?.optString("unitId")
        
        // Track the refresh event
        MilaviaSdk.enqueueAnalyticsEvent(
            eventType = "mission_refreshed",
            userId = userId ?: "",
            eventCategory = "mission",
            properties = mapOf("action" to "refreshed", "source" to "embedded_webview")
        )
        
        MilaviaMission.refreshMissionList(unitId)
    }

    /**
     * Handle trackEvent message
     */
    private fun handleTrackEvent(data: JSONObject?) {
        // Requires a non-empty eventName. Only the top level of parameters is copied:
        // JSONObject.NULL becomes null, while nested objects and arrays stay as org.json types,
        // unlike toMap. Example: eventName "tap" with parameters {"x":1,"y":null} calls
        // trackEventWithCustomName("tap", {x=1, y=null}). A missing parameters object gives an
        // empty map.
        val eventName = data?.optString("eventName")
        if (eventName.isNullOrEmpty()) {
            MilaviaLogger.w(TAG, "trackEvent: Missing eventName field")
            return
        }

        val payload = mutableMapOf<String, Any?>()
        data?.optJSONObject("parameters")?.let { payloadJson ->
            payloadJson.keys().forEach { key ->
                var value = payloadJson.get(key)
                if (value == JSONObject.NULL) value = null
                payload[key] = value
            }
        }

        MilaviaSdk.trackEventWithCustomName(eventName, payload)
    }

    /**
     * Handle openPrivonorOfferwall request
     */
    private fun handleOpenPrivonorOfferwall(data: JSONObject?) {
        // optString gives "" for a missing key, so "default" applies only when data itself is
        // null. The callback passed on only logs, and this view's own callbacks hear nothing about
        // the other offerwall.
        val placementId = data?.optString("placementId") ?: "default"
        MilaviaLogger.d(TAG, "Opening privonor offerwall from embedded WebView: placementId=$placementId")
        MilaviaSdk.openPrivonorOfferwall(context, placementId, object : OfferwallCallback {
            override fun onOpened() {
                MilaviaLogger.d(TAG, "Privonor offerwall opened")
            }

            override fun onClosed() {
                MilaviaLogger.d(TAG, "Privonor offerwall closed")
            }

            override fun onError(error: String) {
                MilaviaLogger.e(TAG, "Privonor offerwall error: $error")
            }
        })
    }
    
    /** The WebViews carry the native bridge and file access: only http(s) pages go into them. */
    private fun isWebUrl(url: String): Boolean = Uri.parse(url).scheme?.lowercase() in listOf("http", "https")

    /**
     * Handle closeOpenWebView message
     */
    private fun handleCloseOpenWebView(data: JSONObject?) {
        // With no URL, this pops the stack exactly like close. With an http(s) URL, it loads that
        // URL into the current top page without popping anything. Any other scheme is logged and
        // dropped.
        val url = data?.optString("url")
        if (url.isNullOrEmpty()) {
            // No URL provided, just close WebView without loading new URL
            MilaviaLogger.d(TAG, "closeOpenWebView: No URL provided, calling handleClose()")
            handleClose()
        } else if (!isWebUrl(url)) {
            // The current WebView carries the native bridge and file access: web pages only
            MilaviaLogger.e(TAG, "closeOpenWebView: Not a web URL: $url")
        } else {
            MilaviaLogger.d(TAG, "Loading URL after close: $url")
            post {
                getCurrentWebView()?.loadUrl(url)
            }
        }
    }
    
    /**
     * Handle getUserInfo message
     */
    private fun handleGetUserInfo() {
        // Sends the user id, gender value and birth year to the top page through
        // JavaScriptBridge.sendUserInfo. When the stack is empty or no user is signed in, nothing
        // is sent, so a page waiting for the reply gets none.
        post {
            getCurrentWebView()?.let { currentWebView ->
                MilaviaSdk.getCurrentUser()?.let { user ->
                    JavaScriptBridge.sendUserInfo(
                        webView = currentWebView,
                        userId = user.userId,
                        gender = user.gender?.value,
                        birthYear = user.birthYear
                    )
                }
            }
        }
    }
    
    /**
     * Handle checkAppInstalled message
     */
    private fun handleCheckAppInstalled(data: JSONObject?) {
        // identifier is treated as a package name. installed=true is reported only when the
        // package exists, has a launch intent and startActivity did not throw, so a successful
        // check also launches the app. The result goes to the top page with the page-supplied
        // callback name: null when data is null, "" when the key is missing.
        val identifier = data?.optString("identifier")
        val callback = data?.optString("callback")
        
        post {
            val currentWebView = getCurrentWebView()
            if (currentWebView == null) {
                MilaviaLogger.w(TAG, "checkAppInstalled: no current WebView in stack, ignoring")
                return@post
            }
            if (identifier.isNullOrEmpty()) {
                MilaviaLogger.w(TAG, "checkAppInstalled: Missing identifier")
                JavaScriptBridge.notifyAppInstalledResult(
                    webView = currentWebView,
                    installed = false,
                    identifier = "",
                    callbackName = callback
                )
                return@post
            }
            
            MilaviaLogger.d(TAG, "Checking if app is installed: $identifier")
            
            try {
                // Use PackageManager to check if the app is installed
                val packageManager = context.packageManager
                // getPackageInfo throws NameNotFoundException for an unknown package, and that
                // exception is how "not installed" is detected; the returned info is unused.
                packageManager.getPackageInfo(identifier, 0)
                
                // App is installed, try to launch it
                val launchIntent = packageManager.getLaunchIntentForPackage(identifier)
                
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and such an installed app is also reported as installed=false.
                if (launchIntent != null) {
                    // App installed and has launch intent - try to launch
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    
                    try {
                        startActivity(context, launchIntent)
                        MilaviaLogger.i(TAG, "Successfully launched app: $identifier")
                        
                        // Notify JavaScript that app was installed and launched
                        JavaScriptBridge.notifyAppInstalledResult(
                            webView = currentWebView,
                            installed = true,
                            identifier = identifier,
                            callbackName = callback
                        )
                    } catch (e: Exception) {
                        // App installed but failed to launch
                        MilaviaLogger.w(TAG, "App installed but failed to launch: $identifier")
                        JavaScriptBridge.notifyAppInstalledResult(
                            webView = currentWebView,
                            installed = false,
                            identifier = identifier,
                            callbackName = callback
                        )
                    }
                } else {
                    // App installed but no launch intent available
                    MilaviaLogger.w(TAG, "App installed but no launch intent: $identifier")
                    JavaScriptBridge.notifyAppInstalledResult(
                        webView = currentWebView,
                        installed = false,
                        identifier = identifier,
                        callbackName = callback
                    )
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // App is not installed
                MilaviaLogger.d(TAG, "App not installed: $identifier")
                JavaScriptBridge.notifyAppInstalledResult(
                    webView = currentWebView,
                    installed = false,
                    identifier = identifier,
                    callbackName = callback
                )
            }
        }
    }
    
    
    /**
     * Only logs sizes; an empty stack here means a renderer loss or an earlier teardown removed
     * every WebView.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MilaviaLogger.v(TAG, "=== onAttachedToWindow ===")
        MilaviaLogger.v(TAG, "View size: ${width}x${height}")
        if (webViewStack.isNotEmpty()) {
            val currentWebView = getCurrentWebView()
            MilaviaLogger.v(TAG, "WebView size: ${currentWebView?.width}x${currentWebView?.height}")
        } else {
            MilaviaLogger.w(TAG, "WARNING: WebView stack is empty on attach - this should not happen")
        }
        MilaviaLogger.v(TAG, "View visibility: $visibility")
    }
    
    /**
     * Replaces FrameLayout's child positioning without calling super, so only WebView children are
     * laid out, each at the full bounds with origin (0,0). Example: bounds from left 0 to right
     * 1080 and top 200 to bottom 2200 give every WebView 1080x2000.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val newWidth = right - left
        val newHeight = bottom - top
        MilaviaLogger.v(TAG, "onLayout called - changed: $changed, size: ${newWidth}x${newHeight}, childCount: $childCount")
        
        // Force WebView to match parent's size
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is WebView) {
                // Manually layout the WebView to match parent
                child.layout(0, 0, newWidth, newHeight)
                MilaviaLogger.v(TAG, "🔧 Forced layout on WebView #$i: ${child.width}x${child.height}")
            }
        }
    }
    
    /**
     * Any detach stops loading in every stacked page. Whether to tear down is decided in a posted
     * task that runs after the current removal finishes. Only then, if the view has no parent or
     * its activity is destroyed and it has not been reattached, does the task cancel the scope and
     * destroy the WebViews.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MilaviaLogger.d(TAG, "=== onDetachedFromWindow ===")
        // stopLoading halts network loads but keeps each page's document and state, so a view that
        // is reattached keeps its pages.
        webViewStack.forEach { it.stopLoading() }
        
        // Check if we're being temporarily detached or completely removed: removeView detaches the
        // view before it clears the parent, so the check runs once the removal is done; a destroyed
        // activity leaves the parent set, so its end counts as a removal too
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
        // The activity comes from walking ContextWrapper base contexts until an Activity appears,
        // or null if none does. Example: removeView on the parent leaves parent null and the view
        // unattached, so teardown runs. A view reattached before the post runs has
        // isAttachedToWindow true, so it is kept.
        android.os.Handler(android.os.Looper.getMainLooper()).post { if ((parent == null || activity?.isDestroyed == true) && !isAttachedToWindow) {
            // Completely removed from hierarchy - clean up all WebViews
            MilaviaLogger.d(TAG, "View completely removed from hierarchy - cleaning up WebViews")
            MilaviaLogger.d(TAG, "Cleaning up all WebViews in stack. Stack size: ${webViewStack.size}")
            
            // Cancel coroutine scope
            coroutineScope.cancel()
            
            // Plain clients replace this view's clients before destroy, so any late callback hits
            // base-class no-ops instead of handlers that work on the emptied stack.
            webViewStack.forEach { webView ->
                webView.webViewClient = WebViewClient()
                webView.webChromeClient = WebChromeClient()
                webView.removeAllViews()
                webView.destroy()
            }
            webViewStack.clear()
            
            MilaviaLogger.d(TAG, "All WebViews destroyed and stack cleared")
        } else {
            // Temporarily detached (e.g., tab switch) - keep WebViews alive
            MilaviaLogger.d(TAG, "Temporary detach (tab switch) - preserving WebView stack (size: ${webViewStack.size})")
        } }
    }
    
    /**
     * Handle back press
     * @return true if handled internally, false if should be handled by the caller
     */
    fun handleBackPress(): Boolean {
        // With more than one page, this returns true and pops; the pop is animated and posted.
        // With one page, it returns false and does not fire onClosed, leaving back handling to the
        // host.
        MilaviaLogger.d(TAG, "handleBackPress called. Stack size: ${webViewStack.size}")
        // If there are multiple WebViews in stack, go back to previous one
        if (webViewStack.size > 1) {
            MilaviaLogger.d(TAG, "Multiple WebViews in stack, calling handleClose()")
            handleClose()
            return true
        }
        MilaviaLogger.d(TAG, "Only one WebView in stack, not handled")
        return false
    }

    /**
     * Handle custom event from JavaScript.
     * Notifies parent app via callback.
     */
    private fun handleCustomEvent(data: JSONObject?) {
        // Requires a non-empty eventType. The payload is converted deeply with toMap, and a
        // missing or non-object payload gives an empty map. Delivery is posted to the main thread
        // and reads eventCallback when it runs.
        val eventType = data?.optString("eventType")
        if (eventType.isNullOrEmpty()) {
            MilaviaLogger.w(TAG, "customEvent: Missing eventType field")
            return
        }

        val payload = data?.optJSONObject("payload")

        // Convert JSONObject payload to Map
        val eventData = payload?.toMap() ?: emptyMap()
        MilaviaLogger.v(TAG, "Custom event received: type='$eventType', payload=$eventData")

        // Notify parent app (post to main thread for UI callback safety)
        post {
            eventCallback?.onCustomEvent(eventType, eventData)
        }
    }


    /**
     * Handle data request from JavaScript (request/response pattern).
     * JavaScript sends request via postMessage, parent app responds via dataCallback.
     * We inject a new script into WebView to execute the callback function.
     */
    private fun handleDataRequest(data: JSONObject?) {
        // Validates both ids, converts params deeply and asks eventCallback synchronously on this
        // thread. If it returns a map and requestId passes the identifier check, a posted script
        // calls window._milavia_callback_<requestId> with the map as a JSON literal and deletes
        // it. Example: "req_7" answered with {points=10} calls the callback with {"points":10},
        // while "req-7" fails the check and gets no answer. A null callback or a null answer only
        // logs.
        val requestId = data?.optString("requestId")
        val requestType = data?.optString("requestType")

        if (requestId.isNullOrEmpty() || requestType.isNullOrEmpty()) {
            MilaviaLogger.w(TAG, "dataRequest: Missing required fields (requestId or requestType)")
            return
        }

        val params = data?.optJSONObject("params")

        val requestData = params?.toMap() ?: emptyMap()
        MilaviaLogger.v(TAG, "Data request received: id='$requestId', type='$requestType', params=$requestData")

        // Request data from parent app
        val responseData = eventCallback?.onDataRequest(requestId, requestType, requestData)

        if (responseData != null) {
            // requestId is spliced into script source, so only identifier characters are allowed
            if (!requestId.matches(Regex("[A-Za-z0-9_$]+"))) {
                MilaviaLogger.w(TAG, "Invalid requestId for data response: '$requestId'")
                return
            }
            // CRITICAL: Must run JavaScript evaluation on UI thread
            post {
                try {
                    // Inject new script to execute the callback with the returned data
                    val js = """
                        (function() {
                            try {
                                var callback = window._milavia_callback_$requestId;
                                if (callback && typeof callback === 'function') {
                                    callback(${JSONObject(responseData).toString()});
                                    delete window._milavia_callback_$requestId;
                                    console.log('[MilaviaBridge] Data request fulfilled: $requestId');
                                } else {
                                    console.warn('[MilaviaBridge] No callback found for request: $requestId');
                                }
                            } catch (e) {
                                console.error('[MilaviaBridge] Error executing data callback:', e);
                            }
                        })();
                    """.trimIndent()
                    // The script goes to whichever page is on top when the post runs, which may
                    // differ from the requesting page if a push or pop happened in between. The
                    // IIFE returns nothing, so the logged result is "null".
                    getCurrentWebView()?.evaluateJavascript(js) { result ->
                        MilaviaLogger.v(TAG, "Data response sent for request '$requestId': $result")
                    }
                } catch (e: Exception) {
                    MilaviaLogger.e(TAG, "Failed to send data response for request '$requestId'", e)
                }
            }
        } else {
            MilaviaLogger.w(TAG, "No data returned for request '$requestId' from parent app")
        }
    }

    /**
     * Convert JSONObject to Map recursively.
     */
    private fun JSONObject.toMap(): Map<String, Any?> {
        // Converts recursively: JSONObject.NULL becomes null, nested objects become maps and
        // arrays become lists; other values stay as org.json returns them. Example:
        // {"a":null,"b":{"c":[1,{"d":2}]}} gives {a=null, b={c=[1, {d=2}]}}. The map keeps the
        // order in which keys() returned the keys.
        val map = mutableMapOf<String, Any?>()
        val keys = this.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = this.get(key)
            if (value == JSONObject.NULL) {
                value = null
            } else if (value is JSONObject) {
                value = value.toMap()
            } else if (value is JSONArray) {
                value = value.toList()
            }
            map[key] = value
        }
        return map
    }

    /**
     * Convert JSONArray to List recursively.
     */
    private fun JSONArray.toList(): List<Any?> {
        // Mirrors toMap for arrays and keeps index order. Example: [1,null,[2]] gives [1, null,
        // [2]].
        val list = mutableListOf<Any?>()
        for (i in 0 until this.length()) {
            var value = this.get(i)
            if (value == JSONObject.NULL) {
                value = null
            } else if (value is JSONObject) {
                value = value.toMap()
            } else if (value is JSONArray) {
                value = value.toList()
            }
            list.add(value)
        }
        return list
    }

    /**
     * JavaScript Interface for native-web bridge
     */
    inner class NativeBridge {
        /**
         * Exposed as window.__milaviaNative__.postMessage(string) to every page loaded in any
         * stacked WebView. handlePostMessage already catches Exception, so the Throwable catch
         * here only adds Errors that escape the handlers.
         */
        @android.webkit.JavascriptInterface
        fun postMessage(jsonMessage: String) {
            // @JavascriptInterface methods run on the WebView's JS background thread,
            // not the main thread; UI work in the handlers is dispatched via post().
            // Exceptions are caught so a failing handler doesn't crash the host app.
            try {
                MilaviaLogger.v(TAG, "Received webkit message: $jsonMessage")
                handlePostMessage(jsonMessage)
            } catch (t: Throwable) {
                MilaviaLogger.e(TAG, "guarded postMessage: ${t.message}", t)
            }
        }
    }
}
