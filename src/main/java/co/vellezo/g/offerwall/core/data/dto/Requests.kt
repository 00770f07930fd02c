/*
 * Request bodies whose nullable fields may be left empty. A tracking request can carry
 * impressions, an ad detail view, or both. ImpressionItem.key joins campaign id, ad id and tab
 * with underscores: 12, 34 and "list" give "12_34_list".
 */
package co.vellezo.g.offerwall.core.data.dto

data class PubAppConfigRequest(
    val uid: String?,
    val country: String?,
    val store: String?,
    val nUid: String?,
    val nAdvertisingId: String?,
)

data class ParticipateRequest(
    val nUid: String,
    val store: String?,
    val campaignSetId: Long,
    val adId: Long?,
)

data class ImpressionItem(
    val campaignId: Long,
    val adId: Long,
    val tab: String,
) {
    /** One impression per ad and tab until the next flush. */
    val key: String
        get() = "${campaignId}_${adId}_$tab"
}

data class PubAdDetailItem(
    val campaignId: Long,
    val adId: Long,
    val tab: String,
    val from: String,
)

data class TrackingRequest(
    val store: String?,
    val nUid: String?,
    val impressionItems: List<ImpressionItem>?,
    val pubAdDetailItem: PubAdDetailItem?,
)
