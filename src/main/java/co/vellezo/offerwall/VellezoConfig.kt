package co.vellezo.offerwall

/**
 * What the publisher app chooses for the classic offerwall screens; set with Vellezo.setConfig before
 * showOfferwall.
 */
class VellezoConfig {
    /** True skips the loading screen shown while the list is prepared. */
    var prepareViewHidden: Boolean = false
    var offerwallListTitle: String = ""
    var enablePopupBannerExtension: Boolean = false
    var navigationHelpButtonType: ButtonType = ButtonType.Icon
}
