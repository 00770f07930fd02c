package co.vellezo.offerwall.core

import android.content.Context
import co.vellezo.g.offerwall.core.data.dto.CompletesData
import co.vellezo.g.offerwall.core.data.dto.ParticipateData
import co.vellezo.g.offerwall.core.data.dto.ParticipateRequest
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigData
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigRequest
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Date

/** The participate call of the offerwall server. */
interface ParticipateRemoteDataSource {
    suspend fun participate(campaignId: Long, request: ParticipateRequest): ParticipateData
}

/** The pub-app config call of the offerwall server. */
interface LogicService : PubAppConfigRemoteDataSource {
    suspend fun fetchPubAppConfig(request: PubAppConfigRequest): PubAppConfigData
}

/** Remote source of the ad list (the config's ad list URL). */
class PubAdsRemoteDataSourceImpl(val pubAdsApi: PubAppAssetsApi) : PubAdsRemoteDataSource

/** Remote source of the pub-app assets. */
class PubAppAssetsRemoteDataSourceImpl(api: PubAppAssetsApi) : PubAppAssetsRemoteDataSource {
    val pubAppAssetsApi: PubAppAssetsApi = api
}

/** Remote source of the user's histories. */
class PubAdHistoryRemoteDataSourceImpl(val logicService: OfferwallApi) : PubAdHistoryRemoteDataSource

class CompletesRemoteSource(private val logicService: OfferwallApi) {
    suspend fun getCompletes(nUid: String, store: String): CompletesData = logicService.getCompletes(nUid, store)
}

/** The completes kept until [expireAt]. */
class CompletesLocalSource {
    var data: CompletesData? = null
    var expireAt: Date = Date(0)
}

/** Where the tab asset files are read from. */
class AdStorageSource(val context: Context)

/** Google's advertising id and limit-ad-tracking flag; null where Google Play services can't tell them. */
class GoogleAdIdDataSource(private val context: Context) {
    fun getAdvertisingIdInfo(): AdvertisingIdClient.Info? =
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }.getOrNull()
}
