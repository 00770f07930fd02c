package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.web.AOGWebActivity

/**
 * 웹뷰 페이지 시작 처리 함수 클래스.
 */
internal class WebPageStartedRef(
    private val activity: AOGWebActivity
) : (String) -> Unit {
    override fun invoke(url: String) {
        activity.onPageStarted(url)
    }
}
