package co.vellezo.g.offerwall.model.entity

/** The region the offerwall targets, by country code; sent as X-REGION. */
data class AOGRegion(val country: String) {
    val regionString: String
        get() = country.uppercase()
}
