package co.vellezo.offerwall

/**
 * How the list and detail screens show their navigation help button.
 */
enum class ButtonType {
    Icon, Text
}
