/*
 * Supplies the DetailActivity's current colorValue, converted by aoToColorHex, as a String; it is
 * read again on every call rather than cached.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.offerwall.common.ext.aoToColorHex

internal class DetailColorHexProvider(private val activity: DetailActivity) : () -> String {
    override fun invoke(): String = activity.colorValue.aoToColorHex()
}
