/*
 * Forwards each URL to the web activity's onShouldOverrideUrlLoading and returns its answer
 * unchanged.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.web.AOGWebActivity

/**
 * 웹뷰 URL 처리 함수 클래스.
 */
internal class WebUrlOverrideRef(
    private val activity: AOGWebActivity
) : (String) -> Boolean {
    override fun invoke(url: String): Boolean {
        return activity.onShouldOverrideUrlLoading(url)
    }
}
