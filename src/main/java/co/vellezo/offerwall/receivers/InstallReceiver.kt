/*
 * Handles package-install broadcasts by passing the installed package name to a single-thread
 * worker. The worker notifies the offerwall listener, looks up a stored click key for that package
 * and, if one exists, posts it back to the server. On success the stored entry is deleted and a
 * local "postback_complete" broadcast is sent. On a 4xx HTTP failure the entry is also deleted and
 * the server's error message is logged. Other failures leave the entry in place. The companion's
 * checkInstallPackage can also be called without a broadcast.
 */
package co.vellezo.offerwall.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.utils.VellezoLogger
import com.google.gson.GsonBuilder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import retrofit2.HttpException

class InstallReceiver : BroadcastReceiver() {

    /**
     * Each receiver instance owns its own single worker thread, so the lookup and postback run off
     * the thread that delivers the broadcast.
     */
    private val mWorker: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            // The package name is the scheme-specific part of the data URI, so
            // "package:com.example.app" yields "com.example.app"; all other actions are ignored.
            Intent.ACTION_PACKAGE_ADDED ->
                mWorker.execute { checkInstallPackage(context, intent.data?.schemeSpecificPart) }
        }
    }

    companion object {
        fun checkInstallPackage(context: Context?, packageName: String?) {
            // The listener is notified before the null checks, so it also hears about null names
            // and about packages with no click key.
            VellezoInternal.offerwallListener?.packagedInstall(packageName)
            VellezoLogger.e("@#@# check install packageName=%s", packageName)
            context?.let {
                packageName ?: return
                val clickKey = InstallPackages.getClickKey(it, packageName)
                // No stored click key means there is nothing to report, so the method returns
                // without posting.
                clickKey ?: return
                VellezoLogger.e("@#@# complete packageName=%s", packageName)
                complete(it, clickKey, packageName)
            }
        }

        private fun complete(context: Context, clickKey: String, packageName: String) {
            // The completion callback is empty because all the work happens in the success and
            // error callbacks.
            PostbackApi.postback(clickKey).subscribe(
                {
                    InstallPackages.deletePackageInfo(context, packageName)
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("postback_complete"))
                },
                {
                    // Dividing the status code by 100 picks out the 400–499 range: 404 / 100 = 4
                    // matches, while 503 / 100 = 5 keeps the entry.
                    if (it is HttpException && it.code() / 100 == 4) {
                        val response = it.response()
                        val gson = GsonBuilder().create()
                        try {
                            // Deleting before parsing ensures that a malformed body cannot skip
                            // the deletion.
                            InstallPackages.deletePackageInfo(context, packageName)
                            val vellezoError = gson.fromJson(
                                response?.errorBody()?.string(),
                                VellezoError::class.java
                            )
                            VellezoLogger.i(vellezoError?.message)
                        } catch (ignore: Exception) {
                            // An empty or non-JSON error body only leaves the message unlogged.
                        }
                    }
                },
                {})
        }
    }
}
