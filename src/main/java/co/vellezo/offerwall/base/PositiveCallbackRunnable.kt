/*
 * When the dialog's confirm button is pressed, runs the positive_callback_url from the options:
 * the close URL finishes the page through the bridge, and any other URL goes to perform.
 */
package co.vellezo.offerwall.base

import org.json.JSONObject

/**
 * JavaScript Dialog 확인 버튼 클릭 시 Callback URL 호출용 함수 클래스.
 */
internal class PositiveCallbackRunnable(
    private val callbackObject: JSONObject?,
    private val bridge: VellezoJsBridge
) : () -> Unit {
    override fun invoke() {
        // Null options or a missing key means the click does nothing.
        if (callbackObject != null && callbackObject.has("positive_callback_url")) {
            // Any exception while reading or running the URL is swallowed here.
            kotlin.runCatching {
                val callbackUrl = callbackObject.optString("positive_callback_url")
                if (callbackUrl == "vellezo://web/close") bridge.close() else bridge.perform(callbackUrl)
            }
        }
    }
}
