package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.aoAndroidContext

/**
 * Creates an [AppInstallInfo] for the Android context.
 */
object AppInstallInfoProvider : () -> AppInstallInfo {
  /**
   * Returns a new AppInstallInfo on each call, and its constructor reads PackageInfo.
   */
  override fun invoke(): AppInstallInfo {
    return AppInstallInfo(context = aoAndroidContext())
  }
}
