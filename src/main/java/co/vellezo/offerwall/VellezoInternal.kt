/*
 * Keeps the classic SDK's process-wide state in a companion object: the single instance made by
 * initialize around the app context, the user fields, the chosen server with its URLs, the clock
 * offset, and the config. It also holds the view and fragment classes the screens use. The ad
 * repository is built on first use and shared from then on.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.LocalAdDataSource
import co.vellezo.offerwall.data.source.RemoteAdDataSource
import co.vellezo.offerwall.data.source.local.LocalBannerDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSource
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.renew.RenewOfwDetailFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListPagerFragment
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.indicator.VellezoOfwDefaultIndicatorView
import co.vellezo.offerwall.ui.indicator.VellezoOfwIndicatorView
import co.vellezo.offerwall.ui.web.VellezoOfwWebFragment

/**
 * The classic SDK's state behind the Vellezo facade: the initialized app, the user, the server and
 * the screens' parts.
 */
class VellezoInternal private constructor(val context: Context, val pubId: String?) {
    var pubAppModule: PubAppModule? = null

    companion object {
        /** Made by Vellezo.initialize; null before it. */
        var shared: VellezoInternal? = null
            private set

        var uid: String? = null
        var birthYear: Int? = null
        var gender: Gender? = null
        var debugEnable = false

        /**
         * Assigning server rebuilds serverInfo so every URL follows the choice; the private setter
         * makes this the only way serverInfo changes.
         */
        var server: Server = Server.Production
            set(value) {
                field = value
                serverInfo = ServerInfo(value)
            }
        /**
         * A property initializer does not run the server setter, so serverInfo needs its own
         * initial value; it uses Production, which is declared above it.
         */
        var serverInfo: ServerInfo = ServerInfo(server)
            private set

        /** Server clock minus this device's, from the last reply's Date. */
        @Volatile
        var serverTimeOffset = 0L
        /**
         * For example, a device time of 1000 ms with an offset of 250 gives 1250.
         */
        fun serverTime(): Long = System.currentTimeMillis() + serverTimeOffset

        internal var config = VellezoConfig()
        fun getConfig(): VellezoConfig = config

        var offerwallListener: OfferwallListener? = null
        var useSystemDialogInSharedWebview = false
        var networkErrorView: Class<out VellezoNetworkErrorView> = DefaultNetworkErrorView::class.java
        var indicatorView: Class<out VellezoOfwIndicatorView> = VellezoOfwDefaultIndicatorView::class.java

        fun getOfwWebFragment(): Class<out Fragment> = VellezoOfwWebFragment::class.java
        fun getOfwListPagerFragment(): Class<out Fragment> = RenewOfwListPagerFragment::class.java
        fun getOfwDetailFragment(): Class<out Fragment> = RenewOfwDetailFragment::class.java

        /** The ads of the current user, cached while the list stays fresh. */
        val adRepository by lazy {
            // The same instance serves every caller for the life of the process; setUid and
            // setServer only clear its contents.
            AdRepository(LocalAdDataSource(), RemoteAdDataSource(), LocalBannerDataSource(), RemoteLogicListDataSource())
        }

        internal fun initialize(context: Context, pubId: String?) {
            // Keeping the application context stops the static instance from holding an activity;
            // the given context is used when applicationContext is null.
            val appContext = context.applicationContext ?: context
            // The receiver is registered only when the context changes, so calling initialize
            // again with the same app does not add a second receiver.
            if (shared?.context != appContext) {
                // Installs are broadcast implicitly, which reaches only receivers registered at run time.
                ContextCompat.registerReceiver(
                    appContext, InstallReceiver(),
                    IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") },
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
            // shared is replaced on every call, so a new pubId takes effect and pubAppModule goes
            // back to null.
            shared = VellezoInternal(appContext, pubId)
        }
    }
}
