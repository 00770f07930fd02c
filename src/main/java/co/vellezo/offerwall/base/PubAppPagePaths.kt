package co.vellezo.offerwall.base

/** The paths of the publisher app's pages in vellezo://pubapp/<path> links: 1-2 its terms, 3-4 its privacy policy. */
internal object PubAppPagePaths {
    fun pathOf(page: Int): String = when (page) {
        1 -> "/terms"
        2 -> "/offerwall_terms"
        3 -> "/privacy"
        4 -> "/offerwall_privacy"
        else -> ""
    }
}
