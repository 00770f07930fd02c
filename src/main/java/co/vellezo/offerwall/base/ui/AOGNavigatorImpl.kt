/*
 * Builds the SDK's navigation targets: intents for the detail, list pager, status pager and web
 * screens, plus a loading dialog and a confirmation dialog. Intents use the context given to the
 * constructor, while both dialog builders use the context passed to each call. Every extra goes
 * under a fixed string key, which the receiving activity must read by the same name. The privacy,
 * support and terms intents all go through getWebViewIntent and differ only in the title string
 * resource.
 */
package co.vellezo.offerwall.base.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import co.vellezo.offerwall.base.AOGNavigator
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.g.offerwall.base.ui.dialog.VellezoDialog
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity
import co.vellezo.g.offerwall.base.ui.web.DefaultWebActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAd

class AOGNavigatorImpl(
    private val context: Context
) : AOGNavigator {

    /**
     * Inflates the loading layout by hand and binds it the way generated view binding would. It
     * places the layout in a full-screen dialog that cannot be dismissed and starts its
     * AnimationDrawable before returning. The caller must show and dismiss the dialog. A drawable
     * that is not an AnimationDrawable throws ClassCastException.
     */
    override fun createProgress(context: Context): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.aog_loading_indicator, null, false)
        // If the layout lacks the loading view, this throws with that ID's resource name.
        val loading = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.loading)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.loading)
            )
        // The cast requires the layout's root view to be a ConstraintLayout.
        val binding = AogLoadingIndicatorBinding(view as ConstraintLayout, loading)

        val loadingDialog = AppCompatDialog(context, R.style.AOG_Global_AppTheme_Progress)

        // ColorDrawable reads the value as ARGB, and its zero alpha byte makes the window
        // background fully transparent.
        loadingDialog.window?.setBackgroundDrawable(ColorDrawable(0x00FF0000))
        // Copies the current window attributes first, so only width, height and gravity change
        // when they are written back.
        WindowManager.LayoutParams().also { lp ->
            lp.copyFrom(loadingDialog.window?.attributes)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            loadingDialog.window?.attributes = lp
        }
        loadingDialog.setContentView(binding.root)
        // Touches outside and the back key are both ignored, so only code can dismiss the dialog.
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)

        (binding.loading.drawable as AnimationDrawable).start()

        return loadingDialog
    }

    /**
     * All three extras are written even when pubAd or from is null.
     */
    override fun getDetailIntent(pubAd: AOGPubAd?, from: String?, isStatus: Boolean): Intent {
        return Intent(context, DetailActivity::class.java).apply {
            putExtra("pubAd", pubAd)
            putExtra("from", from)
            putExtra("isStatus", isStatus)
        }
    }

    /**
     * Gathers the message, button texts, listeners and cancelability into a VellezoDialogConfig
     * through ConfirmDialogSetup. It then wraps that config in a DialogConfigurer for
     * VellezoDialog.
     */
    override fun getDialog(
        context: Context,
        message: String,
        positiveButtonText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeButtonText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        isCancelable: Boolean
    ): Dialog {
        // ConfirmDialogSetup is used as a function with VellezoDialogConfig as its receiver.
        val configure: VellezoDialogConfig.() -> Unit =
            ConfirmDialogSetup(context, positiveButtonText, message, positiveListener, negativeButtonText, negativeListener, isCancelable)
        val config = VellezoDialogConfig(context)
        // Must run before the config is wrapped, so the dialog is built with the message and
        // buttons already set.
        config.configure()
        return VellezoDialog(context, DialogConfigurer(config))
    }

    /**
     * errorMessage is stored under the key "message", not "errorMessage".
     */
    override fun getListPagerIntent(tabSlug: String?, pubAd: AOGPubAd?, errorMessage: String?): Intent {
        return Intent(context, ListPagerActivity::class.java).apply {
            putExtra("tabSlug", tabSlug)
            putExtra("pubAd", pubAd)
            putExtra("message", errorMessage)
        }
    }

    override fun getPrivacyIntent(context: Context, url: String): Intent {
        return getWebViewIntent(url, context.getString(R.string.aog_privacy_policy_title))
    }

    /**
     * Carries no extras.
     */
    override fun getStatusIntent(): Intent {
        return Intent(context, StatusPagerActivity::class.java)
    }

    override fun getSupportIntent(context: Context, url: String): Intent {
        return getWebViewIntent(url, context.getString(R.string.aog_support_title))
    }

    override fun getTermsIntent(context: Context, url: String): Intent {
        return getWebViewIntent(url, context.getString(R.string.aog_terms_title))
    }

    /**
     * Uses the constructor context. The privacy, support and terms builders use their own context
     * only to read the title.
     */
    override fun getWebViewIntent(url: String, title: String): Intent {
        return Intent(context, DefaultWebActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
        }
    }
}
