/*
 * Pairs each platform with a fixed integer value, zero for UNKNOWN.
 */
package co.vellezo.g.offerwall.core.data.dto

internal enum class Platform(val value: Int) {
    UNKNOWN(0), ANDROID(1), IOS(2)
}
