/*
 * Adapts WebViewClient to optional lambdas passed at construction, so a screen can react to page
 * start, page finish, load errors and URL navigation without subclassing. Each page event is
 * handed to the superclass first, and then its lambda gets the URL; when a lambda is null, the
 * base behaviour applies unchanged. Both navigation overloads go through the String overload,
 * where the lambda's answer decides whether the WebView skips loading the URL. Errors arrive only
 * through the legacy onReceivedError, which logs a label for the error code before calling the
 * error lambda.
 */
package co.vellezo.offerwall.ui.web

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import co.vellezo.offerwall.utils.VellezoLogger

class VellezoOfwWebViewClient(
    private val onPageStarted: ((url: String) -> Unit)? = null,
    private val onShouldOverrideUrlLoading: ((url: String) -> Boolean)? = null,
    private val onPageFinished: ((url: String) -> Unit)? = null,
    private val onReceivedError: (() -> Unit)? = null
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Only the URL is passed on; the view and favicon are dropped.
        onPageStarted?.invoke(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returns true if the lambda, or the default when none is set, claims the URL; otherwise
        // the superclass request overload gets the final say.
        return shouldOverrideUrlLoading(view, request.url.toString()) || super.shouldOverrideUrlLoading(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A lambda result of true stops the WebView from loading the URL, and false lets it load.
        return onShouldOverrideUrlLoading?.invoke(url) ?: super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        onPageFinished?.invoke(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        // Logging runs before the callback, so the log entry comes first even if the callback
        // finishes the screen.
        onReceiveErrorLogging(errorCode)
        onReceivedError?.invoke()
    }

    /**
     * Matches against the ERROR_* constants inherited from WebViewClient and writes one warning
     * per received error.
     */
    private fun onReceiveErrorLogging(errorCode: Int) {
        when (errorCode) {
            ERROR_UNKNOWN -> {
                VellezoLogger.w("!ERROR_UNKNOWN")
            }
            ERROR_HOST_LOOKUP-> {
                VellezoLogger.w("!ERROR_HOST_LOOKUP")
            }
            ERROR_UNSUPPORTED_AUTH_SCHEME-> {
                VellezoLogger.w("!ERROR_UNSUPPORTED_AUTH_SCHEME")
            }
            ERROR_AUTHENTICATION-> {
                VellezoLogger.w("!ERROR_AUTHENTICATION")
            }
            ERROR_PROXY_AUTHENTICATION-> {
                VellezoLogger.w("!ERROR_PROXY_AUTHENTICATION")
            }
            ERROR_CONNECT-> {
                VellezoLogger.w("!ERROR_CONNECT")
            }
            ERROR_IO-> {
                VellezoLogger.w("!ERROR_IO")
            }
            ERROR_TIMEOUT-> {
                VellezoLogger.w("!ERROR_TIMEOUT")
            }
            ERROR_REDIRECT_LOOP-> {
                VellezoLogger.w("!ERROR_REDIRECT_LOOP")
            }
            ERROR_UNSUPPORTED_SCHEME-> {
                VellezoLogger.w("!ERROR_UNSUPPORTED_SCHEME")
            }
            ERROR_FAILED_SSL_HANDSHAKE-> {
                VellezoLogger.w("!ERROR_FAILED_SSL_HANDSHAKE")
            }
            ERROR_BAD_URL-> {
                VellezoLogger.w("!ERROR_BAD_URL")
            }
            ERROR_FILE-> {
                VellezoLogger.w("!ERROR_FILE")
            }
            ERROR_FILE_NOT_FOUND-> {
                VellezoLogger.w("!ERROR_FILE_NOT_FOUND")
            }
            ERROR_TOO_MANY_REQUESTS -> {
                VellezoLogger.w("!ERROR_TOO_MANY_REQUESTS")
            }
            else-> {
                // Any other code, including platform codes not listed above, is logged at warning
                // level as "OK".
                VellezoLogger.w("OK")
            }
        }
    }

}
