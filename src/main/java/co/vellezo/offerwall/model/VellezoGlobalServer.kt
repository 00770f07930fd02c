package co.vellezo.offerwall.model

/**
 * The offerwall servers. Their address is a setting: the system property `vellezo.global.server` (or
 * `vellezo.global.server.development` for DEVELOPMENT), by default the offerwall server stand-in on this machine
 * (stubs/host/world/mnetplus/host/VellezoGlobalStandIn.java, README).
 */
enum class VellezoGlobalServer(private val property: String) {
    PRODUCTION("vellezo.global.server"),
    DEVELOPMENT("vellezo.global.server.development");

    /** The API's base URL, ending in "/". */
    val apiUrl: String
        get() = (System.getProperty(property) ?: System.getProperty(PRODUCTION.property) ?: DEFAULT_URL)
            .let { if (it.endsWith("/")) it else "$it/" }

    val supportUrl: String
        get() = apiUrl + "support"

    val termsUrl: String
        get() = apiUrl + "terms"

    val privacyUrl: String
        get() = apiUrl + "privacy"

    private companion object {
        const val DEFAULT_URL = "http://localhost:8080/"
    }
}
