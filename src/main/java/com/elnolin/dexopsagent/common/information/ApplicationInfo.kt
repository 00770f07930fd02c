/*
 * Gathers facts about the running app once, at construction: version, install and update times,
 * names, installer and first-launch data. Each package-manager lookup is wrapped, so a failure
 * leaves a default instead of throwing: empty text, or "0" for the two times.
 */
package com.elnolin.dexopsagent.common.information

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import com.elnolin.dexopsagent.common.logger.Log
import com.elnolin.dexopsagent.common.util.ElnoLinSharedPreference

class ApplicationInfo(application: Application) {
    val appVersionCode: String
    val appVersionName: String
    val installedDate: String
    val lastUpdatedDate: String
    val appPackageName: String
    val appDisplayName: String
    val installStore: String
    var isFirstLaunch: Boolean
    val firstVisitTime: String

    companion object {
        private const val TAG = "ApplicationInfo"
    }

    init {
        Log().debug(TAG, "ApplicationInfo init")
        application.run {
            val pm = packageManager
            // API 33 and later need the PackageInfoFlags overload, while older versions use the
            // int-flag form.
            val pkgInfo = runCatching {
                if (Build.VERSION.SDK_INT >= 33) {
                    pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                }
            }.getOrNull()

            appVersionCode = (pkgInfo?.longVersionCode?.toString()) ?: ""
            appVersionName = pkgInfo?.versionName ?: ""
            // Install and update times are milliseconds since the epoch, turned into text.
            installedDate = pkgInfo?.firstInstallTime?.toString() ?: "0"
            lastUpdatedDate = pkgInfo?.lastUpdateTime?.toString() ?: "0"
            appPackageName = pkgInfo?.packageName ?: ""

            appDisplayName = runCatching {
                pm.getApplicationLabel(applicationInfo).toString()
            }.getOrNull() ?: ""

            // The string templates turn a null installer into the text "null", which falls to ""
            // below; an exception also leaves the value empty.
            var installerPackageName: String? = ""
            runCatching {
                installerPackageName = if (Build.VERSION.SDK_INT >= 30) {
                    "${pm.getInstallSourceInfo(appPackageName).installingPackageName}"
                } else {
                    "${pm.getInstallerPackageName(appPackageName)}"
                }
            }.getOrNull()

            installStore = when (installerPackageName) {
                "com.skt.skaf.A000Z00040" -> "oneStore"
                "com.android.vending" -> "googlePlayStore"
                "com.sec.android.app.samsungapps" -> "samsungApps"
                "com.google.android.packageinstaller" -> "androidPackageInstaller"
                "com.sec.android.easyMover.Agent" -> "samsungSmartSwitch"
                "com.samsung.android.mateagent" -> "samsungMateAgent"
                else -> ""
            }

            // isFirstLaunch is a var that other code may change after construction; both values
            // are read from the preference helper at this moment.
            val preferences = ElnoLinSharedPreference(application)
            isFirstLaunch = preferences.isFirstLaunch()
            firstVisitTime = preferences.firstVisitTime()
        }
    }
}
