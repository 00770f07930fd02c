package co.vellezo.offerwall.base.ui

import androidx.core.net.toUri
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.g.offerwall.base.utils.VellezoUriParser

internal class DetailLinkClickHandler(private val activity: DetailActivity) : (String) -> Unit {
    override fun invoke(url: String) {
        // Any string is parsed as a Uri; VellezoUriParser chooses the action.
        VellezoUriParser.runAction(activity, url.toUri())
    }
}
