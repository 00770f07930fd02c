package co.vellezo.offerwall.base

/**
 * Selected through VellezoGlobalConfig.rewardButtonType, where ICON is the default.
 */
enum class VellezoGlobalRewardButtonType {
    ICON, INITIAL, FULL_NAME
}
