/*
 * Bridges React Native calls to Android activity actions, running each UI step on the main thread
 * through MainThreadExecutor. openWithUri parses an intent URI and strips any explicit target and
 * URI grant flags. It then picks a package from a fixed scheme table and starts the intent, or
 * opens that app's store page if the app is missing or a step throws. The other methods act on the
 * current activity and do nothing when there is none.
 */
package world.mnetplus.NativeAction

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import world.mnetplus.Extension.MainThreadExecutor
import world.mnetplus.module.NativeActionSpec

class NativeActionModule(private val reactContext: ReactApplicationContext) :
    NativeActionSpec(reactContext) {

    override fun getName(): String = NAME

    companion object {
        /**
         * Returned by getName, so this is the name JavaScript uses to find the module.
         */
        const val NAME = "NativeActionModule"

        // Logs the call and reports it for ad-click detection before starting the activity
        @JvmStatic
        fun startActivityWithAdCheck(context: ReactApplicationContext, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/facebook/react/bridge/ReactApplicationContext;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "com.facebook.react")
            context.startActivity(intent)
        }
    }

    override fun close() {
        MainThreadExecutor.safeMainAsync {
            currentActivity?.let {
                it.finish()
                // API 34 and above use overrideActivityTransition for the close animation; older
                // versions call overridePendingTransition right after finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    it.overrideActivityTransition(
                        Activity.OVERRIDE_TRANSITION_CLOSE,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                } else {
                    it.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        }
    }

    override fun openWithUri(uri: String) {
        MainThreadExecutor.safeMainAsync {
            try {
                val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                // With component and selector cleared, only action, data, category and package
                // decide which app handles the intent, and clearing the grant flags keeps it from
                // passing URI read or write access.
                intent.component = null
                intent.selector = null
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                // Needed because the intent is started from the application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // FLAG_ACTIVITY_NEW_TASK 설정
                // The scheme table overrides any package in the URI; for an unlisted scheme the
                // intent's own package, possibly null, is kept.
                val packageName = uriToPackageName(uri) ?: intent.`package`  // null 가능성 처리
                intent.setPackage(packageName)
                // The launch intent only checks whether the package is installed. The parsed
                // intent is what gets started, as it is when no package is named (an ordinary link).
                val launchIntent = reactContext.getPackageManager().getLaunchIntentForPackage(packageName ?: "")
                if (packageName == null || launchIntent != null) {
                    startActivityWithAdCheck(reactContext, intent)
                } else {
                    openMarket(packageName)
                }
            } catch (e: Exception) {
                try {
                    val packageName = uriToPackageName(uri)
                    openMarket(packageName ?: "")
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun uriToPackageName(uri: String): String? {
        when {
            uri.startsWith("supertoss://") -> {
                return "viva.republica.toss"
            }
            uri.startsWith("nidlogin://") -> {
                return "com.nhn.android.search"
            }
            uri.startsWith("weixin://") -> {
                return "com.tencent.mm"
            }
            uri.startsWith("line://") -> {
                return "jp.naver.line.android"
            }
            uri.startsWith("alipays://") -> {
                return "com.eg.android.AlipayGphone"
            }
            else -> {
                return null
            }
        }
    }

    private fun openMarket(packageName: String?) {
        MainThreadExecutor.safeMainAsync {
            val intent = Intent(Intent.ACTION_VIEW)
            // If no app handles market links, startActivity throws back to the caller.
            intent.setData(Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityWithAdCheck(reactContext, intent)
        }
    }

    override fun activateKeepAwake() {
        MainThreadExecutor.safeMainAsync {
            currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun deactivateKeepAwake() {
        MainThreadExecutor.safeMainAsync {
            currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
