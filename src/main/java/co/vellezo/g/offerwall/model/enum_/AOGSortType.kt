/*
 * Each sort order carries the comparator used to order AOGPubAd items.
 */
package co.vellezo.g.offerwall.model.enum_

import co.vellezo.g.offerwall.model.entity.AOGPubAd

import com.google.gson.annotations.SerializedName

import java.util.Date

enum class AOGSortType(val comparator: Comparator<AOGPubAd>) {

    /**
     * Comparing o2 against o1 puts higher campaignPriority values first.
     */
    @SerializedName("0")
    RECOMMEND(Comparator { o1, o2 -> o2.campaignPriority.compareTo(o1.campaignPriority) }),
    @SerializedName("1")
    RECENT_PARTICIPATED(Comparator { o1, o2 ->
        // A missing date counts as now, so newer dates sort first.
        val now = Date()
        val o2Date = o2.participateInfo?.participatedAt ?: now
        val o1Date = o1.participateInfo?.participatedAt ?: now
        // Comparing o2 against o1 reverses the order, so later participation dates come first.
        return@Comparator o2Date.compareTo(o1Date)
    })

}
