/*
 * Gson models of the banners and popups the server sends, and the entities the screens show. Each
 * @SerializedName maps a snake_case JSON key to a property. Every constructor parameter has a
 * default, so Kotlin generates a no-arg constructor and a key missing from the reply keeps its
 * default. Banners and Popups wrap the list of a whole reply. The to*Entity functions turn one
 * item into an entity: the image forms leave the ad null, the ad forms attach the given Ad, and
 * all of them take the landing URL as a parameter instead of the item's own landingUrl.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

enum class ShowStatus {
    @SerializedName("normal") NORMAL,
    @SerializedName("tester") TESTER
}

enum class BannerDisplayType {
    @SerializedName("image_only") POPUP_IMAGE_ONLY,
    @SerializedName("ad_resource") AD_RESOURCE
}

enum class PopupDisplayType {
    @SerializedName("image_only") POPUP_IMAGE_ONLY,
    @SerializedName("ad_resource") AD_RESOURCE
}

class Banner(
    val id: Int = 0,
    @SerializedName("is_visible") val isVisible: Boolean = false,
    @SerializedName("campaign_id") val campaignId: Int? = null,
    @SerializedName("show_status") val showStatus: ShowStatus = ShowStatus.NORMAL,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("landing_url") val landingUrl: String = "",
    @SerializedName("display_type") val bannerDisplayTypeId: BannerDisplayType? = null
)

class Banners(val banners: List<Banner> = emptyList())

/**
 * Holds the same fields as Banner, plus a priority that stays 0 when the reply omits it.
 */
class Popup(
    val id: Int = 0,
    @SerializedName("is_visible") val isVisible: Boolean = false,
    @SerializedName("campaign_id") val campaignId: Int? = null,
    @SerializedName("show_status") val showStatus: ShowStatus = ShowStatus.NORMAL,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("landing_url") val landingUrl: String = "",
    @SerializedName("display_type") val popupDisplayTypeId: PopupDisplayType? = null,
    val priority: Int = 0
)

class Popups(val popups: List<Popup> = emptyList())

/** A banner or popup as the screens show it: an image, or an ad's own resources, and where it leads. */
class BannerEntity(val id: Int, val imageUrl: String?, val landingUrl: String, val ad: Ad?)

class PopupEntity(val id: Int, val imageUrl: String?, val landingUrl: String, val ad: Ad?)

fun toImageBannerEntity(banner: Banner, landingUrl: String) = BannerEntity(banner.id, banner.imageUrl, landingUrl, null)

fun toAdBannerEntity(banner: Banner, ad: Ad, landingUrl: String) = BannerEntity(banner.id, banner.imageUrl, landingUrl, ad)

fun toImagePopupEntity(popup: Popup, landingUrl: String) = PopupEntity(popup.id, popup.imageUrl, landingUrl, null)

fun toAdPopupEntity(popup: Popup, ad: Ad, landingUrl: String) = PopupEntity(popup.id, popup.imageUrl, landingUrl, ad)
