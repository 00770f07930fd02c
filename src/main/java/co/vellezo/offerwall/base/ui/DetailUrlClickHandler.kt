/*
 * Converts the url string into a Uri with toUri and hands it, with the DetailActivity, to
 * VellezoUriParser.runAction to act on.
 */
package co.vellezo.offerwall.base.ui

import androidx.core.net.toUri
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.g.offerwall.base.utils.VellezoUriParser

internal class DetailUrlClickHandler(private val activity: DetailActivity) : (String) -> Unit {
    override fun invoke(url: String) {
        VellezoUriParser.runAction(activity, url.toUri())
    }
}
