/*
 * The detail screen's view and presenter. The presenter loads an ad and decides the call to
 * action, and the view shows the ad, messages, errors and the landing page.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.ViewItemsInfo

interface OfwDetailContract {
    interface View {
        /** Why the call to action can't go on. */
        enum class MessageType { ALREADY_DONE, ALREADY_INSTALLED, NOT_FOUND_PLAYSTORE, EXCEED_TIME_CAP, NOT_AVAILABLE }

        fun setLoadingIndicator(active: Boolean)
        fun loadAdDetail(ad: Ad)
        fun setCallToActionButton(ad: Ad, viewItemsInfo: ViewItemsInfo)
        fun showMessage(type: MessageType)
        fun showErrorMessage(errorResponse: VellezoError)
        fun openLanding(url: String)
    }

    interface Presenter {
        fun loadAd(adId: Int)
        /**
         * Does nothing until loadAd has delivered an ad.
         */
        fun callToAction()
    }
}
