/*
 * Holds one quiz entry as read from JSON by Moshi, with each JSON key identical to its property
 * name.
 */
package com.milavia.sdk.quiz.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects a missing or null id, title, imageUrl, landingUrl or point. The
 * other fields may be absent and then stay null. point is kept as a string.
 */
@JsonClass(generateAdapter = true)
data class QuizEvent(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "imageUrl") val imageUrl: String,
    @Json(name = "landingUrl") val landingUrl: String,
    @Json(name = "point") val point: String,
    @Json(name = "status") val status: String? = null,
    @Json(name = "completed") val completed: Boolean? = null,
    @Json(name = "impressionOrder") val impressionOrder: Int? = null,
    @Json(name = "placementId") val placementId: String? = null
)
