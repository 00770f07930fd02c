/*
 * Lets JavaScript in a WebView close the hosting activity, open URLs through VellezoUriParser,
 * read a version string, set the screen title and show alerts. Methods that touch the UI first
 * post their work with runOnUiThread, because JavascriptInterface calls arrive on a WebView
 * background thread rather than the main thread. Methods that return Boolean report only whether
 * their body threw. Results that cannot be returned directly go back to the page as a script of
 * the form handleId.callback(isSuccess, result), built by sendResult and run through
 * sendJavascript.
 */
package co.vellezo.offerwall.ui.web

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.utils.sendJavascript
import org.json.JSONObject

internal class SharedWebViewJsInterface(
    private val activity: Activity,
    private val webView: WebView,
    private val setTitle: (title: String) -> Unit,
    private val showDialog: (message: String, clickListener: DialogInterface.OnClickListener?) -> Unit
) {

    companion object {
        internal const val NAME_SHARED_WEB_JS_INTERFACE = "SharedWeb"
        /**
         * Empty JSON object sent as the result, paired with isSuccess false, when the value is
         * null or sending the real value throws.
         */
        private const val RESULT_FALLBACK = "{}"
    }

    @JavascriptInterface
    fun close() = runCatching {
        activity.finish()
    }.isSuccess

    @JavascriptInterface
    fun open(url: String) = runCatching {
        val uri = Uri.parse(url)
        val intent = VellezoUriParser.process(activity, uri)
        VellezoUriParser.runIntent(activity, intent)
    }.isSuccess

    @JavascriptInterface
    fun openExternal(url: String) = runCatching {
        val uri = Uri.parse(url)
        val intent = VellezoUriParser.processOtherScheme(uri)
        VellezoUriParser.runIntent(activity, intent)
    }.isSuccess

    @JavascriptInterface
    fun getSdkVersion(): String? = runCatching {
        "3.8.4"
    }.getOrNull()

    @JavascriptInterface
    fun getSdkVersion(handleId: String) {
        sendResult(handleId, getSdkVersion())
    }

    @JavascriptInterface
    fun setTitle(title: String) {
        activity.runOnUiThread {
            setTitle.invoke(title)
        }
    }

    @JavascriptInterface
    fun showAlert(message: String) {
        activity.runOnUiThread {
            // The flag selects a plain AlertDialog with a single dismissing button or the
            // host-supplied showDialog lambda, which receives no listener here.
            if (VellezoInternal.useSystemDialogInSharedWebview) {
                AlertDialog.Builder(activity).create().apply {
                    setMessage(message)
                    setButton(AlertDialog.BUTTON_POSITIVE, "확인") { dialog, _ ->
                        dialog.dismiss()
                    }
                }.show()
            } else {
                showDialog.invoke(message, null)
            }
        }
    }

    @JavascriptInterface
    fun showAlert(message: String, callback: String) {
        activity.runOnUiThread {
            // The callback string is run as script in the WebView when the button is pressed,
            // before the dialog is dismissed.
            val clickListener = DialogInterface.OnClickListener { dialog, _ ->
                webView.sendJavascript(callback)
                dialog.dismiss()
            }

            if (VellezoInternal.useSystemDialogInSharedWebview) {
                AlertDialog.Builder(activity).create().apply {
                    setMessage(message)
                    setButton(AlertDialog.BUTTON_POSITIVE, "확인", clickListener)
                }.show()
            } else {
                showDialog.invoke(message, clickListener)
            }
        }
    }

    /**
     * used by sendResult only
     */
    private fun sendVellezoJavaScript(handleId: String, isSuccess: Boolean, result: String) {
        // handleId must name a page object with a callback function, or the script fails inside
        // the page.
        webView.sendJavascript("$handleId.callback($isSuccess, $result)")
    }

    private fun sendResult(handleId: String, value: Any?) {
        // Non-null values report true; a String is quoted, so "a" arrives as "a", while other
        // values use toString, so the Int 5 gives h1.callback(true, 5).
        if (value == null) sendVellezoJavaScript(handleId, false, RESULT_FALLBACK)
        else runCatching {
            // A string goes in quoted, so the call is valid JavaScript.
            sendVellezoJavaScript(handleId, true, if (value is String) JSONObject.quote(value) else value.toString())
        }.onFailure {
            // If quoting or sending throws, a second call reports false with the empty object.
            sendVellezoJavaScript(handleId, false, RESULT_FALLBACK)
        }
    }
}
