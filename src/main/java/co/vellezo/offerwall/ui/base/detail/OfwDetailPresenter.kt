/*
 * The presenter keeps the ad that loadAd receives, and callToAction acts only on that stored ad,
 * so a tap before loading finishes is ignored. Failures from the repository or the participation
 * call are turned into a VellezoError for the view. The shared Context serves the package checks
 * and the install-key store.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Context
import android.content.pm.PackageManager
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.ui.base.detail.OfwDetailContract.View.MessageType
import com.google.gson.Gson
import retrofit2.HttpException

/**
 * Loads an ad for the detail screen and decides what its call to action does: a message when the
 * ad can't be taken part in, else the participation (its click key kept for the install postback)
 * and the ad's landing page.
 */
class OfwDetailPresenter(
    private val view: OfwDetailContract.View,
    private val repository: AdRepository,
    private val context: Context
) : OfwDetailContract.Presenter {
    private var ad: Ad? = null

    override fun loadAd(adId: Int) {
        view.setLoadingIndicator(true)
        // "detail" is passed on as the request's from value.
        repository.getAd(adId, "detail", object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad) {
                this@OfwDetailPresenter.ad = ad
                view.setLoadingIndicator(false)
                view.loadAdDetail(ad)
                // A missing viewItemsInfo is replaced by a default ViewItemsInfo.
                view.setCallToActionButton(ad, ad.viewItemsInfo ?: ViewItemsInfo())
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                view.setLoadingIndicator(false)
                view.showErrorMessage(toError(throwable))
            }
        })
    }

    override fun callToAction() {
        val ad = ad ?: return
        val landing = ad.landingUrl.orEmpty()
        // Checks run in order and the first match wins. A completed ad whose app is installed
        // shows ALREADY_DONE, not ALREADY_INSTALLED.
        when {
            ad.isCompleted -> view.showMessage(MessageType.ALREADY_DONE)
            ad.adStatus == Ad.AdStatus.EXCEED_TIME_CAP -> view.showMessage(MessageType.EXCEED_TIME_CAP)
            // A null packageName makes the let yield null, which is not true, so this check is
            // skipped.
            ad.packageName?.let { isInstalled(it) } == true -> view.showMessage(MessageType.ALREADY_INSTALLED)
            // A market: link needs the Play Store package to be installed.
            landing.startsWith("market:") && !isInstalled(PLAY_STORE) -> view.showMessage(MessageType.NOT_FOUND_PLAYSTORE)
            !ad.isCallToActionEnabled -> view.showMessage(MessageType.NOT_AVAILABLE)
            else -> LogicApi.participate(ad.id).subscribe({ participate ->
                val packageName = ad.packageName
                val clickKey = participate.clickKey
                // The key is kept only when both values exist. It is stored by package name, so a
                // later participation for the same app overwrites it.
                if (packageName != null && clickKey != null) InstallPackages.savePackageInfo(context, packageName, clickKey)
                // The server's landing URL wins over the ad's, which may be empty.
                view.openLanding(participate.landingUrl ?: landing)
            }, { view.showErrorMessage(toError(it)) })
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find.
     */
    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun toError(throwable: Throwable): VellezoError =
        (throwable as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { Gson().fromJson(it, VellezoError::class.java) }.getOrNull() }
            ?: VellezoError(message = throwable.message)

    companion object {
        private const val PLAY_STORE = "com.android.vending"
    }
}
