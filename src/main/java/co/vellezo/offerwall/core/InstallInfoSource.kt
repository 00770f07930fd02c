package co.vellezo.offerwall.core

import android.content.Context
import android.content.pm.PackageInfo
import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalSession
import co.vellezo.g.offerwall.model.entity.AOGRegion

/** The app's install facts and the values of the running process that ParameterRepositoryImpl reads. */
interface InstallInfoSource {
    val context: Context
    val packageInfo: PackageInfo?
    var pubId: String?
    var moduleSdkVer: String?
    var country: String?
    var store: String?
    var locale: String?
    var session: VellezoGlobalSession
    var targetRegion: AOGRegion?
    var isTester: Boolean
    fun getFirstInstallTime(): String?
    fun getLastUpdateTime(): String?
}
