package co.vellezo.offerwall.base

import android.content.DialogInterface
import android.graphics.Bitmap
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import co.vellezo.g.offerwall.base.ui.web.AOGWebActivity

/** Shows the web page's dialogs as the SDK's dialog. */
internal typealias DialogShower = WebShowDialogLambda

/** Hands the page's start, end, errors and links to the web screen. */
class VellezoWebViewClient(private val activity: AOGWebActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = WebPageStartedRef(activity)(url)

    override fun onPageFinished(view: WebView, url: String) = WebPageFinishedRef(activity)(url)

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        WebUrlOverrideRef(activity)(request.url.toString())

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) activity.onReceivedError()
    }
}

/** The page's alert() and confirm() as the SDK's dialog. */
class WebDialogController internal constructor(
    activity: AOGWebActivity,
    private val showDialog: (String, DialogInterface.OnClickListener?, Boolean) -> Unit,
) : WebChromeClient() {
    constructor(activity: AOGWebActivity) : this(activity, WebShowDialogLambda(activity))

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        showDialog(message, DialogInterface.OnClickListener { _, _ -> result.confirm() }, false)
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        showDialog(message, DialogInterface.OnClickListener { _, _ -> result.confirm() }, false)
        return true
    }
}

/** Runs a script in the page, on the WebView's thread. */
object WebScripts {
    fun runScript(webView: WebView, script: String) {
        webView.post { webView.evaluateJavascript(script, null) }
    }
}
