/*
 * Connects a WebView page to its host activity: alerts go to the supplied dialog function, and
 * file inputs start the system chooser. Picked files reach the page only when the activity passes
 * its onActivityResult calls on to this client. At most one file callback is held at a time.
 */
package co.vellezo.offerwall.ui.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The page's alert() in the offerwall's dialog, and its file inputs through the system's chooser
 * (the result comes back through onActivityResult).
 */
class VellezoOfwWebChromeClient(
    private val activity: Activity,
    private val showAlertDialog: (message: String, clickListener: DialogInterface.OnClickListener?, cancelable: Boolean) -> Unit
) : WebChromeClient() {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // Not cancelable: the page waits until the alert is confirmed.
        showAlertDialog(message, DialogInterface.OnClickListener { _, _ -> result.confirm() }, false)
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // A chooser request that is still open is answered with null first, so the page's earlier
        // request is not left waiting when the new one replaces it.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER)
            true
        } catch (e: ActivityNotFoundException) {
            // With no activity able to pick files, the callback is dropped and false is returned,
            // so the WebView treats the request as not handled.
            this.filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        filePathCallback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    companion object {
        private const val REQUEST_FILE_CHOOSER = 7301
    }
}
