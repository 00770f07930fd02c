/*
 * Offerwall appearance options; defaults are light mode and ICON reward buttons.
 */
package co.vellezo.offerwall.base

data class VellezoGlobalConfig(
    val useDarkMode: Boolean = false,
    val rewardButtonType: VellezoGlobalRewardButtonType = VellezoGlobalRewardButtonType.ICON
)
