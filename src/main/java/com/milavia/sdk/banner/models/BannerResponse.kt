/*
 * Holds a banner reply decoded by Moshi; every field defaults to null, so any JSON key that is
 * absent stays null.
 */
package com.milavia.sdk.banner.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class at build time instead of reading it by reflection.
 */
@JsonClass(generateAdapter = true)
data class BannerResponse(
    @Json(name = "success") val success: Boolean? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "titleText") val titleText: String? = null,
    @Json(name = "linkUrl") val linkUrl: String? = null,
    @Json(name = "message") val message: String? = null
)
