package co.vellezo.g.offerwall.base.ui.ext

import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.ui.view.AOGBaseToolbar

/** The SDK's toolbar: back finishes the screen, status and support open theirs; [title] when given. */
fun AOGBaseActivity.setBaseToolbar(
    toolbar: AOGBaseToolbar,
    title: String? = null,
    isStatusVisible: Boolean = true,
    isSupportVisible: Boolean = true,
) {
    title?.let { toolbar.setTitle(it) }
    toolbar.setOnBackClickListener { finish() }
    toolbar.setOnStatusClickListener { showStatus() }
    toolbar.setOnSupportClickListener { showSupport() }
    toolbar.setStatusVisible(isStatusVisible)
    toolbar.setSupportVisible(isSupportVisible)
}
