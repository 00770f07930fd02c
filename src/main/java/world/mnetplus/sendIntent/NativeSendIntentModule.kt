/*
 * Opens a URI string from JavaScript as an Android intent, limited to browsable activities and
 * started in a new task. Five custom schemes are pinned to fixed app packages; when the target app
 * has no launch intent, or, for those schemes, parsing or launching throws, the Play Store details
 * page for the package opens instead. All launches go through startReactActivity, which logs and
 * runs an ad-click check before starting the activity.
 */
package world.mnetplus.sendIntent

import android.content.Intent
import android.net.Uri
import com.facebook.fbreact.specs.NativeSendIntentSpec
import com.facebook.react.bridge.ReactApplicationContext
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger

class NativeSendIntentModule(
  private val reactContext: ReactApplicationContext) : NativeSendIntentSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun openWithUri(intentUri: String) {
    try {
      // parseUriを使用してIntentを作成
      val intent: Intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME)
      // ブラウザから起動可能なアクティビティのみを対象とする
      intent.addCategory(Intent.CATEGORY_BROWSABLE)
      // Dropping any explicit component or selector parsed from the URI leaves resolution to
      // action, data and categories, so the browsable category applies.
      intent.component = null
      intent.selector = null
      // 新しいタスクとして開くためのフラグを追加
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

      // URIに基づいたパッケージ名の设置
      if (intentUri.startsWith("supertoss://")) {
        intent.setPackage("viva.republica.toss")
      } else if (intentUri.startsWith("nidlogin://")) {
        intent.setPackage("com.nhn.android.search")
      } else if (intentUri.startsWith("weixin://")) {
        intent.setPackage("com.tencent.mm")
      } else if (intentUri.startsWith("line://")) {
        intent.setPackage("jp.naver.line.android")
      } else if (intentUri.startsWith("alipays://")) {
        intent.setPackage("com.eg.android.AlipayGphone")
      }

      // パッケージが存在するか確認 (no package: an ordinary link, launched as it is)
      if (intent.getPackage() == null || reactContext.packageManager.getLaunchIntentForPackage(intent.getPackage() ?: "") != null) {
        // アプリが存在する場合、直接アプリを起動
        startReactActivity(reactContext, intent)
      } else {
        // パッケージ名に基づいた存在しない場合のURIを設置
        var fallbackPackage: String?

        if (intentUri.startsWith("supertoss://")) {
          // This chain repeats the one above, so a scheme added there must also be added here and
          // in the catch block.
          fallbackPackage = "viva.republica.toss"

        } else if (intentUri.startsWith("nidlogin://")) {
          fallbackPackage = "com.nhn.android.search"

        } else if (intentUri.startsWith("weixin://")) {
          fallbackPackage = "com.tencent.mm"

        } else if (intentUri.startsWith("line://")) {
          fallbackPackage = "jp.naver.line.android"

        } else if (intentUri.startsWith("alipays://")) {
          fallbackPackage = "com.eg.android.AlipayGphone"

        } else {
          // デフォルトのパッケージ名
          fallbackPackage = intent.getPackage()

        }
        // Google Playストアのページを開く
        val marketIntent: Intent = Intent(Intent.ACTION_VIEW)
        marketIntent.data = Uri.parse("market://details?id=$fallbackPackage")
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startReactActivity(reactContext, marketIntent)
      }
    } catch (e: java.lang.Exception) {
      // Reached when parseUri rejects the string or any launch above throws; only the five known
      // schemes get a store fallback.
      var fallbackPackage: String

      if (intentUri.startsWith("supertoss://")) {
        fallbackPackage = "viva.republica.toss"

      } else if (intentUri.startsWith("nidlogin://")) {
        fallbackPackage = "com.nhn.android.search"

      } else if (intentUri.startsWith("weixin://")) {
        fallbackPackage = "com.tencent.mm"

      } else if (intentUri.startsWith("line://")) {
        fallbackPackage = "jp.naver.line.android"

      } else if (intentUri.startsWith("alipays://")) {
        fallbackPackage = "com.eg.android.AlipayGphone"

      } else {
        // 対象外のスキームは何もしない
        return

      }

      // Any exception here is swallowed, so the call ends quietly when no store page can open.
      try {
        // Google Playストアのページを開く
        val marketIntent: Intent = Intent(Intent.ACTION_VIEW)
        marketIntent.setData(Uri.parse("market://details?id=$fallbackPackage"))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startReactActivity(reactContext, marketIntent)
      } catch (ignored: java.lang.Exception) {
      }
    }
  }

  companion object {
    const val NAME: String = "NativeSendIntent"

    /**
     * Shared launcher: returns silently on a null intent, otherwise logs the call, hands the
     * intent to the ad-click detection and starts the activity from the React context.
     */
    @JvmStatic
    fun startReactActivity(context: ReactApplicationContext?, intent: Intent?) {
      Logger.d("SafeDK-Special|SafeDK: Call> Lcom/facebook/react/bridge/ReactApplicationContext;->startActivity(Landroid/content/Intent;)V")
      if (intent == null) {
        return
      }

      BrandSafetyUtils.detectAdClick(intent, "com.facebook")
      context!!.startActivity(intent)
    }
  }
}
