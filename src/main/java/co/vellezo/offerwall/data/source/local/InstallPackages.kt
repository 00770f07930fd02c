package co.vellezo.offerwall.data.source.local

import android.content.Context

/**
 * The click keys of ads whose app is not installed yet, by package name: an install posts its key.
 */
object InstallPackages {
    private const val PREFS = "vellezo_install_packages"

    fun getClickKey(context: Context, packageName: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(packageName, null)

    fun savePackageInfo(context: Context, packageName: String, clickKey: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(packageName, clickKey).apply()
    }

    fun deletePackageInfo(context: Context, packageName: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(packageName).apply()
    }
}
