/*
 * Holds targeting filters; valid when every time filter is valid, or when none is given.
 */
package co.vellezo.g.offerwall.core.data.dto

data class FiltersData(
    val targetMinOsVer: String?,
    val targetMinSdkVer: String?,
    val targetSdkVer: String?,
    val targetTimes: List<TimeFilterData>?,
) {

    val isValid: Boolean
        get() = targetTimes?.all { it.isValid } ?: true
}
