/*
 * Describes a dialog whose negative button and positive callback URL are optional.
 */
package co.vellezo.g.offerwall.core.data.dto

internal data class VellezoGlobalCustomDialogData(
    val type: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String?,
    val positiveCallbackUrl: String?
)
