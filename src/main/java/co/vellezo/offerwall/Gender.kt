package co.vellezo.offerwall

/**
 * The user's gender as the publisher app tells it; sent with each request to the offerwall servers.
 */
enum class Gender {
    FEMALE, MALE, UNKNOWN
}
