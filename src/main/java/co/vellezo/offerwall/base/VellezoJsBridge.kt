package co.vellezo.offerwall.base

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.g.offerwall.base.utils.VellezoUriParser
import co.vellezo.offerwall.common.ext.aoToJSONObject
import co.vellezo.offerwall.common.log.AOLogger
import org.json.JSONObject

/**
 * Vellezo Offerwall 이 제공하는 JavaScript API 구현.
 *
 * 지원 브릿지:
 *
 * getUid()
 * showAlert()
 * close()
 * open()
 * openExternal()
 * perform()
 * showDialog()
 * getUid(callback)
 * showAlert(callback)
 */
class VellezoJsBridge(

    /**
     * AndroidContext
     */
    private val context: Context,

    /**
     * 브릿지를 사용하는 웹뷰.
     */
    private val webView: WebView,

    /**
     * 다이얼로그 표시 함수.
     */
    private val showDialog: (String, DialogInterface.OnClickListener?, Boolean) -> Unit

) {

    private val activity = context as AppCompatActivity

    /**
     * 콜백 메소드 호출.
     */
    private fun sendCallback(
        success: Boolean,
        callback: String,
        arg: String
    ) = WebScripts.runScript(webView, "$callback.callback($success, $arg)")

    /**
     * 현재 로그인 된 UID 스트링을 반환한다.
     */
    @JavascriptInterface
    fun getUid(): String? {
        return kotlin.runCatching {
            VellezoGlobalBase.uid
        }.getOrNull()
    }

    /**
     * 알림창을 표시한다.
     */
    @JavascriptInterface
    fun showAlert(message: String) {
        activity.runOnUiThread {
            showDialog.invoke(message, null, false)
        }
    }

    /**
     * 현재 로그인 된 UID 스트링을 반환한다.
     * 비동기식 호출.
     */
    @JavascriptInterface
    fun getUid(callback: String) {
        getUid()?.let { uid ->
            kotlin.runCatching {
                sendCallback(
                    true,
                    callback,
                    JSONObject().apply { put("uid", uid) }.toString()
                )
            }.onSuccess {
                return
            }
        }
        sendCallback(false, callback, "{}")
    }

    /**
     * 알림창을 표시한다.
     * 비동기식 호출.
     */
    @JavascriptInterface
    fun showAlert(
        message: String,
        callback: String
    ) {
        activity.runOnUiThread {
            showDialog.invoke(
                message,
                DialogInterface.OnClickListener { _, _ -> WebScripts.runScript(webView, callback) },
                false
            )
        }
    }

    /**
     * 현재 열린 액티비티를 닫는다.
     * @return 성공/실패 하면 `true`/`false` 표시.
     */
    @JavascriptInterface
    fun close(): Boolean {
        return try {
            activity.finish()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 내부앱/외부링크를 오픈한다.
     *
     * @param options is not support.
     * @return 성공/실패 하면 `true`/`false` 표시.
     * 비동기 콜백을 지원하지 않는다.
     */
    @JavascriptInterface
    fun open(uriString: String, options: String): Boolean {
        return try {
            AOLogger.i("open :$uriString")
            VellezoUriParser.runAction(context, Uri.parse(uriString)) ||
                VellezoUriParser.runProcess(context, Uri.parse(uriString))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 외부 링크를 오픈한다.
     *
     * @param options is not support.
     * @return 성공/실패 하면 `true`/`false` 표시.
     * 비동기 콜백을 지원하지 않는다.
     */
    @JavascriptInterface
    fun openExternal(uriString: String, options: String): Boolean {
        return VellezoUriParser.runProcess(context, Uri.parse(uriString))
    }

    /**
     * 인앱 링크를 오픈한다.
     *
     * @return 성공/실패 하면 `true`/`false` 표시.
     * 비동기 콜백을 지원하지 않는다.
     */
    @JavascriptInterface
    fun perform(uriString: String): Boolean {
        return VellezoUriParser.runProcess(context, Uri.parse(uriString))
    }

    /**
     * 알림창을 띄우고 콜백 URL을 실행한다.
     * @return 콜백 URL은 성공/실패 리턴 미지원.
     * 비동기 콜백을 지원하지 않는다.
     */
    @JavascriptInterface
    fun showDialog(
        message: String,
        options: String
    ) {
        val callbackObject = options.aoToJSONObject()

        activity.runOnUiThread {
            showDialog.invoke(
                message,
                DialogInterface.OnClickListener { _, _ ->
                    PositiveCallbackRunnable(callbackObject, this).invoke()
                },
                false
            )
        }
    }
}
