/*
 * Button size variants, looked up by ordinal, with FEED as the fallback.
 */
package co.vellezo.g.offerwall.base.ui.view

enum class AOGCtaButtonSize {
    FEED,
    LIST;

    companion object {
        fun fromValue(ordinal: Int): AOGCtaButtonSize {
            return values().find { it.ordinal == ordinal } ?: FEED
        }
    }
}
