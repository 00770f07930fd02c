/*
 * Builds the empty-state adapter for a status tab. It picks a message by the fragment's tab slug,
 * fills in the reward name, and then runs the text through the publisher assets' macro when assets
 * exist.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.status.StatusFragment

internal class StatusEmptyAdapterFactory(private val fragment: StatusFragment) :
    () -> EmptyStateAdapter {
    override fun invoke(): EmptyStateAdapter {
        val tabSlug = fragment.tabSlug
        // Null assets or a null reward name give an empty format argument instead of null.
        val rewardName = fragment.pubAppAssets?.rewardName ?: ""

        val emptyText = when (tabSlug) {
            "completed" -> {
                fragment.getString(R.string.aog_status_no_events_completed, rewardName)
            }
            "expired" -> {
                fragment.getString(R.string.aog_status_no_events_expired, rewardName)
            }
            "in_progress" -> {
                fragment.getString(R.string.aog_status_no_events_on_progress, rewardName)
            }
            else -> {
                // Any other slug reuses the in-progress message, without a format argument.
                fragment.getString(R.string.aog_status_no_events_on_progress)
            }
        }

        val macroParsedText =
            fragment.pubAppAssets?.macro(emptyText)

        // Falls back to the unexpanded text when the assets are null or macro returns null.
        return EmptyStateAdapter(macroParsedText ?: emptyText)
    }
}
