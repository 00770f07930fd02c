/*
 * Gives Gson a PubAdData already filled with neutral defaults, so any field missing from the JSON
 * keeps the value set here instead of staying unset.
 */
package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.offerwall.core.ConnectionType
import co.vellezo.offerwall.core.TargetFilter
import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import java.util.Date

// Supplies Gson with a default PubAdData instance to deserialize into.
internal class PubAdDataInstanceCreator : InstanceCreator<PubAdData> {

    /**
     * Each call builds a new object whose startAt is the current time; requireAdvertisingId
     * defaults to true, and the last two list arguments start empty.
     */
    override fun createInstance(type: Type?): PubAdData =
        PubAdData(
            adId = 0L,
            name = "",
            priority = 0F,
            campaignId = 0L,
            campaignSetId = 0L,
            conversionDuration = 0,
            actionUrl = null,
            requireAdvertisingId = true,
            filters = null,
            newBadgeEndAt = null,
            startAt = Date(),
            showStatus = TargetFilter.ALL,
            source = ConnectionType.UNKNOWN,
            viewAssets = ViewAssetsData.EMPTY,
            emptyList(),
            emptyList()
        )
}
