/*
 * Pairs a network error code and message with an optional dialog.
 */
package co.vellezo.g.offerwall.core.data.dto

internal data class VellezoGlobalNetworkErrorData(
    val code: Int,
    val message: String,
    val dialog: VellezoGlobalCustomDialogData?
)
