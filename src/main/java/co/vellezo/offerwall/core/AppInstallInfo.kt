package co.vellezo.offerwall.core

import android.content.Context
import android.content.pm.PackageInfo
import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalSession
import co.vellezo.g.offerwall.model.entity.AOGRegion
import co.vellezo.offerwall.common.utils.AODateUtils
import java.util.Date

/**
 * Implementation of [InstallInfoSource] backed by Android PackageManager.
 *
 * Fetches package-related timestamps and holds user/session-specific values
 * that can be updated at runtime.
 *
 * @param context Android context.
 */
class AppInstallInfo(
  override val context: Context
) : InstallInfoSource {
  /**
   * PackageInfo retrieved on initialization.
   *
   * Used for PackageInfo-based timestamps such as install or update times.
   */
  override val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(context.packageName, 0)

  /**
   * Runtime session information for the current execution lifecycle.
   */
  override var session: VellezoGlobalSession = VellezoGlobalSession()

  /**
   * Unique user identifier.
   */
  var uid: String? = null

  /**
   * Advertising identity (Global).
   */
  var nAdvertisingId: String? = null

  /**
   * Target region information.
   */
  override var targetRegion: AOGRegion? = null

  /**
   * Indicates whether the user is currently marked as a tester.
   */
  override var isTester: Boolean = false

  /**
   * User locale/language code.
   */
  override var locale: String? = null

  /**
   * SDK module version.
   */
  override var moduleSdkVer: String? = null

  override var pubId: String? = null

  override var country: String? = null

  override var store: String? = null

  /**
   * 플랫폼 정보.
   */
  var platform: String? = null

  /**
   * Returns the first install time stored in preferences.
   * If absent, initializes it using PackageInfo.
   */
  override fun getFirstInstallTime(): String? {
    // Get the value of the first installation time from the preferences.
    val firstInstallTime = PreferenceStore.getStringValue(PreferenceKey.FIRST_INSTALL_TIME)

    // If the first installation time is null or empty
    // and the packageInfo is available:
    if (firstInstallTime.isNullOrEmpty() && packageInfo != null) {
      // Set the first installation time to the value from the packageInfo.
      PreferenceStore.putString(
        PreferenceKey.FIRST_INSTALL_TIME,
        AODateUtils.yyyy_MM_dd_T_HH_mm_ssZ_US.format(Date(packageInfo.firstInstallTime)),
      )
    }

    // Get the final value of the first installation time from the preferences.
    return PreferenceStore.getStringValue(PreferenceKey.FIRST_INSTALL_TIME)
  }

  /**
   * 현재 설치된 버전 정보가 업데이트된 마지막 시각 확인
   */
  override fun getLastUpdateTime(): String? {
    // Get the last update time from the preferences.
    val lastUpdateTime = PreferenceStore.getStringValue(PreferenceKey.LAST_UPDATE_TIME)

    // Check if the last update time is null or empty.
    if (lastUpdateTime.isNullOrEmpty()) {
      // If the packageInfo is not null, use it to get the last update time.
      if (packageInfo != null) {
        // Save the last update time to the preferences.
        PreferenceStore.putString(
          PreferenceKey.LAST_UPDATE_TIME,
          AODateUtils.yyyy_MM_dd_T_HH_mm_ssZ_US.format(Date(packageInfo.lastUpdateTime)),
        )
      }
    }

    // Get the last update time from the preferences.
    return PreferenceStore.getStringValue(PreferenceKey.LAST_UPDATE_TIME)
  }
}
