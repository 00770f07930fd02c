package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.offerwall.core.ConnectionType
import co.vellezo.offerwall.core.TargetFilter
import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import java.util.Date

// Supplies Gson with a default PubAdData instance to deserialize into.
internal class PubAdAdapter : InstanceCreator<PubAdData> {

    /**
     * Gson fills this instance with the parsed JSON, so only keys missing from the JSON keep these
     * defaults. startAt defaults to the current time.
     */
    override fun createInstance(type: Type?): PubAdData =
        PubAdData(
            id = 0L,
            name = "",
            ecpm = 0F,
            revenue = 0L,
            budget = 0L,
            cardType = 0,
            subTitle = null,
            bannerYn = true,
            target = null,
            targetInterstitial = null,
            startAt = Date(),
            targetFilter = TargetFilter.ALL,
            requiredNetworkType = ConnectionType.UNKNOWN,
            originAssets = ViewAssetsData.EMPTY,
            emptyList(),
            emptyList()
        )
}
