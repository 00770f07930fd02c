/*
 * Holds a participation's landing URL and the publisher app's ad-list settings.
 */
package co.vellezo.g.offerwall.model.entity

data class AOGParticipate(val landingUrl: String)

data class AOGPubAppConfig(
    val adListUrl: String,
    val isReviewVersion: Boolean,
)
