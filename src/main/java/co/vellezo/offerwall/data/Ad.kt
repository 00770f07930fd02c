package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

/**
 * An offer of the classic offerwall, as the logic list server sends it.
 */
class Ad(
    val id: Int = 0,
    @SerializedName("campaign_id") val campaignId: Int? = null,
    val title: String = "",
    val description: String = "",
    @SerializedName("package_name") val packageName: String? = null,
    @SerializedName("landing_url") val landingUrl: String? = null,
    @SerializedName("tab_slugs") val tabSlugs: List<String> = emptyList(),
    /** -1: shown to testers only. */
    @SerializedName("show_status") val showStatus: Int = 0,
    @SerializedName("is_call_to_action_enabled") val isCallToActionEnabled: Boolean = false,
    @SerializedName("is_completed") val isCompleted: Boolean = false,
    @SerializedName("ad_status") val adStatus: AdStatus = AdStatus.NONE,
    @SerializedName("reward_type_id") val rewardTypeId: Int = 0,
    @SerializedName("accumulable_reward") val accumulableReward: Int? = null,
    @SerializedName("view_items_info") val viewItemsInfo: ViewItemsInfo? = null
) {
    enum class AdStatus {
        @SerializedName("none") NONE,
        @SerializedName("normal") NORMAL,
        @SerializedName("exceed_time_cap") EXCEED_TIME_CAP,
        @SerializedName("closed") CLOSED
    }
}

/** How the detail screen shows an ad. */
class ViewItemsInfo(
    @SerializedName("event_notice_image") val eventNoticeImage: String? = null,
    @SerializedName("call_to_action_enabled") val callToActionEnabled: Boolean = false,
    @SerializedName("call_to_action_text") val callToActionText: String = ""
)

/** The ads and the tabs they are listed under. */
class Ads(val ads: List<Ad>, val tabs: List<Tab>)

class AdList(
    val ads: List<Ad> = emptyList(),
    val tabs: List<Tab> = emptyList(),
    @SerializedName("reward_types") val rewardTypes: List<RewardType> = emptyList()
)

class Tab(val name: String = "", val slug: String = "")

class TagList(val tags: List<Tab> = emptyList())

class Placement(val id: Int = 0, val name: String = "", @SerializedName("tab_slug") val tabSlug: String? = null)

class PlacementList(val placements: List<Placement> = emptyList())

class FindChildAdResult(@SerializedName("ad_id") val adId: Int? = null)

/** The answer to taking part in an ad: the key its install postback carries, and where to go. */
class Participate(
    @SerializedName("click_key") val clickKey: String? = null,
    @SerializedName("landing_url") val landingUrl: String? = null
)

class PubAppConfigList(val configs: Map<String, String> = emptyMap())

class ShareLinkResult(val url: String = "")

/** The lists of the list and list-pager screens. */
class ListEntity(val ads: List<Ad>, val tabs: List<Tab>, val banners: List<BannerEntity>)

class ListPagerEntity(val ads: List<Ad>, val tabs: List<Tab>, val popups: List<PopupEntity>)

/** A reward currency; stored by its key in the reward totals. */
data class RewardType(val id: Int = 0, val name: String = "", val key: String = "") {
    fun toJsonString(): String = key

    companion object {
        fun fromJson(key: String): RewardType? =
            co.vellezo.offerwall.utils.RewardTypeManager.getRewardTypeWithKey(key)
    }
}
