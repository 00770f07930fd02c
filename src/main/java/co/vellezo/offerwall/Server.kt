package co.vellezo.offerwall

/**
 * The offerwall servers to use. Their address is a setting: the system property `vellezo.server.url`
 * (for Development `vellezo.server.dev.url` first), else the local stand-in (README).
 */
enum class Server(private val urlProperty: String) {
    Production("vellezo.server.url"),
    Development("vellezo.server.dev.url");

    val baseUrl: String
        get() = (System.getProperty(urlProperty) ?: System.getProperty(Production.urlProperty) ?: "http://localhost:8070/")
            .let { if (it.endsWith("/")) it else "$it/" }
}

/**
 * The addresses of the chosen server's services; the Retrofit services are built on them.
 */
class ServerInfo(server: Server) {
    val logicListUrl: String = server.baseUrl
    val postbackUrl: String = server.baseUrl
    val helpUrl: String = server.baseUrl + "help"
}
