package co.vellezo.offerwall.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.vellezo.offerwall.core.VellezoGlobalCore

/** On a change of the device's language, the SDK's locale follows it and the data of the old one is dropped. */
class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        VellezoGlobalCore.locale = VellezoGlobalBase.getVellezoGlobalLocale().code
        VellezoGlobalBase.clearLocalCache()
    }
}
