/*
 * Parameterless callback that makes the web activity run loadUrl each time it is invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.web.DefaultWebActivity

internal class WebReloadAction(private val activity: DefaultWebActivity) : () -> Unit {
    override fun invoke() {
        activity.loadUrl()
    }
}
