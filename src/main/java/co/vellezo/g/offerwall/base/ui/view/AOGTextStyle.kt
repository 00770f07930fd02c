/*
 * Named font weights. fromValue matches by position, for example 2 gives SemiBold, and any
 * unmatched value gives Regular.
 */
package co.vellezo.g.offerwall.base.ui.view

enum class AOGTextStyle(val weight: Int) {
    Regular(400),
    Medium(500),
    SemiBold(600),
    Bold(700);

    companion object {
        fun fromValue(value: Int) = values().firstOrNull { it.ordinal == value } ?: Regular
    }
}
