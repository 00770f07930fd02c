/*
 * Declares how callers get Intents for the offerwall screens and the Dialogs they show, so the
 * implementation chosen decides which activities and dialogs are used.
 */
package co.vellezo.offerwall.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import co.vellezo.g.offerwall.model.entity.AOGPubAd

interface AOGNavigator {

    fun getDetailIntent(pubAd: AOGPubAd?, from: String?, isStatus: Boolean): Intent

    fun getListPagerIntent(tabSlug: String?, pubAd: AOGPubAd?, errorMessage: String?): Intent

    fun getStatusIntent(): Intent

    fun getWebViewIntent(url: String, title: String): Intent

    fun getSupportIntent(context: Context, url: String): Intent

    fun getPrivacyIntent(context: Context, url: String): Intent

    fun getTermsIntent(context: Context, url: String): Intent

    /**
     * Button texts and listeners are nullable, so a caller may pass null for either button.
     */
    fun getDialog(context: Context,
                  message: String,
                  positiveButtonText: String?,
                  positiveListener: DialogInterface.OnClickListener?,
                  negativeButtonText: String?,
                  negativeListener: DialogInterface.OnClickListener?,
                  isCancelable: Boolean): Dialog

    fun createProgress(context: Context): Dialog

}
