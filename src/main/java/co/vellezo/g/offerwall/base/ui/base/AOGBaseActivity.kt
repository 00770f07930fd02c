/*
 * Provides a base screen that applies the configured locale and night mode before content is
 * created and keeps system bar styling in step with that mode. attachBaseContext wraps the context
 * in the global locale, onCreate re-applies the core locale after process recreation and registers
 * a locale-change receiver, and onDestroy unregisters it. Navigation goes through the injected
 * navigator, and status and support screens first pass through requireLogin. A lazily built
 * progress dialog and the message dialogs are shown only while the activity is neither destroyed
 * nor finishing.
 */
package co.vellezo.g.offerwall.base.ui.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.Window
import android.view.WindowInsetsController

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import co.vellezo.offerwall.base.AOGNavigator
import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.base.LocaleChangeReceiver
import co.vellezo.offerwall.base.R
import co.vellezo.offerwall.core.VellezoGlobalCore
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.offerwall.common.di.AOServiceLocatorContext
import co.vellezo.offerwall.common.log.AOLogger

import com.safedk.android.utils.Logger

import java.util.Locale

abstract class AOGBaseActivity : AppCompatActivity() {
    /**
     * A single instance per activity, so the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private val localeChangeReceiver = LocaleChangeReceiver()

    val navigator: AOGNavigator by AOServiceLocatorContext.serviceLocator.inject(AOGNavigator::class, "")

    /**
     * Runs before onCreate, so the night mode forced here is already the process-wide default when
     * onPostCreate and showProgress read it.
     */
    public override fun attachBaseContext(newBase: Context) {
        if (!VellezoGlobalBase.config.useDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        super.attachBaseContext(createConfigurationContext(newBase, VellezoGlobalBase.getVellezoGlobalLocale().locale))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 別のプロセスで保存された savedInstanceState から復元された場合は
        // コアの言語設定を再適用する
        if (savedInstanceState != null && savedInstanceState.getInt(PID_KEY, -1) != Process.myPid()) {
            VellezoGlobalCore.locale = VellezoGlobalBase.getVellezoGlobalLocale().currentLocale
        }
        registerReceiver(localeChangeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    /**
     * Returns a context whose resources resolve for the given locale, so every string and layout
     * this activity loads follows the global setting.
     */
    private fun createConfigurationContext(context: Context, locale: Locale): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Built on first access from showProgress or dismissProgress through the overridable
     * createProgress, then reused for the activity's lifetime.
     */
    val progress : Dialog by lazy {
        createProgress()
    }

    open fun createProgress():Dialog = navigator.createProgress(this)

    /**
     * Runs the action at once when a uid exists. Otherwise the action is stored as the global
     * success listener, and the login listener, if set, is asked to log in; if that listener is
     * null, nothing more happens here.
     */
    fun requireLogin(action: () -> Unit) {
        if (VellezoGlobalBase.uid != null) {
            action.invoke()
        } else {
            VellezoGlobalBase.loginSuccessListener = action
            VellezoGlobalBase.vellezoGlobalLoginListener?.requestLogin(this@AOGBaseActivity)
        }
    }

    fun showStatus() {
        requireLogin {
            safeStartActivity(this@AOGBaseActivity, navigator.getStatusIntent())
        }
    }

    fun showDetail(pubAd: AOGPubAd, from: String, isStatus: Boolean = false) {
        safeStartActivity(this@AOGBaseActivity, navigator.getDetailIntent(pubAd, from, isStatus))
    }

    fun showSupport(
        fromCampaignId: Long? = null,
        fromAdId: Long? = null,
        tab: String? = null
    ) {
        requireLogin {
            val url = VellezoGlobalCore.getSupportUrl(fromCampaignId, fromAdId, tab)
            safeStartActivity(this@AOGBaseActivity, navigator.getSupportIntent(this@AOGBaseActivity, url))
        }
    }

    fun showPrivacyPolicy() {
        val url = VellezoGlobalCore.privacyUrl
        safeStartActivity(this@AOGBaseActivity, navigator.getPrivacyIntent(this@AOGBaseActivity, url))
    }

    fun showTerms() {
        val url = VellezoGlobalCore.offerwallTermsUrl
        safeStartActivity(this@AOGBaseActivity, navigator.getTermsIntent(this@AOGBaseActivity, url))
    }

    fun showWebView(url: String, title: String) {
        safeStartActivity(this@AOGBaseActivity, navigator.getWebViewIntent(url, title))
    }

    /**
     * Skips when the activity is destroyed or finishing, or when the dialog is already up. An
     * explicit night mode decides the icon style; otherwise the system uiMode does, for example
     * follow-system with a night uiMode clears the light bars.
     */
    fun showProgress() {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (isFinishing) return
        if (progress.isShowing) return
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                disableSystemUiLightStatusBar(progress.window)
            }
            AppCompatDelegate.MODE_NIGHT_NO -> {
                enableSystemUiLightStatusBar(progress.window)
            }
            else -> {
                // A null resources or configuration falls through to the light branch.
                when(resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        disableSystemUiLightStatusBar(progress.window)
                    }
                    else -> {
                        enableSystemUiLightStatusBar(progress.window)
                    }
                }
            }
        }
        // Colors go on the dialog's own window, since it draws its own system bar area over the
        // activity.
        setSystemBarColor(progress.window)
        progress.show()
    }

    fun dismissProgress() {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (isFinishing) return
        if (progress.isShowing) {
            progress.dismiss()
        }
    }

    /**
     * The dialog is always built and returned, even when it is not shown, so callers get a
     * non-null Dialog that may not be visible.
     */
    open fun showDialog(message: String, positiveButtonText: String? = null, positiveListener: DialogInterface.OnClickListener? = null, negativeButtonText: String? = null, negativeListener: DialogInterface.OnClickListener? = null, isCancelable: Boolean = false): Dialog {
        val dialog = getDialog(this@AOGBaseActivity, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener, isCancelable)
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            AOLogger.w("activity is Lifecycle destroyed")
            return dialog
        } else if (isFinishing) {
            AOLogger.w("activity is isFinishing")
            return dialog
        }
        dialog.show()
        return dialog
    }

    open fun getDialog(context: Context, message: String, positiveButtonText: String? = null, positiveListener: DialogInterface.OnClickListener? = null, negativeButtonText: String? = null, negativeListener: DialogInterface.OnClickListener? = null, isCancelable: Boolean = false): Dialog {
        return navigator.getDialog(context, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener, isCancelable)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(localeChangeReceiver)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to detect whether the state comes from another process.
        outState.putInt(PID_KEY, Process.myPid())
    }

    /**
     * The default targets the activity window; showProgress passes the dialog window instead.
     */
    fun enableSystemUiLightStatusBar(window: Window?=this.window) {
        setSystemUiLightStatusBar(window, true)
    }

    fun disableSystemUiLightStatusBar(window: Window?=this.window) {
        setSystemUiLightStatusBar(window, false)
    }

    /**
     * Hooks chosen by onPostCreate; subclasses may override them to restyle their screen.
     */
    open fun setDarkMode() {
        disableSystemUiLightStatusBar()
    }

    open fun setLightMode() {
        enableSystemUiLightStatusBar()
    }

    fun setStatusBarColor(color: Int, window: Window? = this.window) {
        window?.statusBarColor = color
    }

    fun setNavigationBarColor(color: Int, window: Window? = this.window) {
        window?.navigationBarColor = color
    }

    /**
     * ダークモード設定に合わせてシステムバーの表示と色を切り替える
     */
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The same decision as in showProgress, here applied to the activity window through the
        // overridable hooks.
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                setDarkMode()
            }
            AppCompatDelegate.MODE_NIGHT_NO -> {
                setLightMode()
            }
            else -> {
                when(resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        setDarkMode()
                    }
                    else -> {
                        setLightMode()
                    }
                }
            }
        }

        setSystemBarColor(window)
    }

    private fun setSystemBarColor(window: Window?) {
        ContextCompat.getColor(this, R.color.aog_color_status_bar).let {
            setStatusBarColor(it, window)
        }
        ContextCompat.getColor(this, R.color.aog_color_navigation_bar).let {
            setNavigationBarColor(it, window)
        }
    }

    /**
     * A null window is a no-op. API 30 and up uses the insets controller, and older versions use
     * decor view flags.
     */
    private fun setSystemUiLightStatusBar(window: Window?, isEnable:Boolean) {
        window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setSystemBarsAppearance(window, isEnable)
        } else {
            setSystemUiVisibility(window, isEnable)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun setSystemBarsAppearance(window: Window, isEnable: Boolean) {
        // Falls back to the flag path when no controller is available yet.
        if (window.insetsController == null) {
            setSystemUiVisibility(window, isEnable)
        } else {
            // The mask covers both light flags, so an appearance of 0 clears both, and enabling
            // sets both; light bars mean dark icons.
            val appearance = if (isEnable) {
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS or WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            } else {
                0
            }
            window.insetsController?.setSystemBarsAppearance(
                appearance,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS or WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        }
    }

    private fun setSystemUiVisibility(window: Window, isEnable: Boolean) {
        // Changes only the two light flags. For example, with the fullscreen bit set, enabling
        // keeps it and adds both light bits, and disabling keeps it and clears only those two.
        val visibility = if (isEnable) {
            window.decorView.systemUiVisibility or (
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        } else {
            window.decorView.systemUiVisibility and (
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        }
        window.decorView.systemUiVisibility = visibility
    }

    companion object {
        private const val PID_KEY = "myPid"

        /**
         * インテントが null の場合は何もしない
         */
        @JvmStatic
        fun safeStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent, such as one the navigator cannot build, starts nothing and raises no
            // error.
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
