/*
 * Reads the keepParent flag from the activity's launch intent, and a missing extra counts as true.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity

internal class KeepParentProvider(private val activity: AOGShowActivity) : () -> Boolean {
    override fun invoke(): Boolean = activity.intent.getBooleanExtra(
        "keepParent",
        true
    )

}
