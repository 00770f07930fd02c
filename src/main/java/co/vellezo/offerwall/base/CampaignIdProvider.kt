/*
 * Reads the campaign id from the activity's launch intent, giving -1 when the extra is absent.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity

internal class CampaignIdProvider(private val activity: AOGShowActivity) : () -> Int {
    override fun invoke(): Int = activity.intent.getIntExtra(
        "campaignId",
        -1
    )

}
