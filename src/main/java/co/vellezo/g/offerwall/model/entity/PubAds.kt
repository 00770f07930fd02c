package co.vellezo.g.offerwall.model.entity

/** A row of a tab's list: a section header, an ad, or the "nothing in progress" row. */
sealed interface PubAds

object ProgressEmpty : PubAds

data class AOGSection(
    val slug: String,
    val name: String,
    val inProgress: Boolean,
    val pubAds: List<AOGPubAd>,
) : PubAds

data class AOGTab(
    val slug: String,
    val name: String,
)

data class AOGTabInfo(
    val tab: AOGTab,
    val pubAds: List<PubAds>,
)
