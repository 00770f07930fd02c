/*
 * Texts and image links of an ad. toEntity turns missing texts into empty strings, while
 * detailSubtitle and the three images stay null. A missing detailTitle falls back to the title.
 * EMPTY has every field null, so it is not valid, having no title.
 */
package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.g.offerwall.model.entity.AOGViewAssets

data class ViewAssetsData(
    val title: String?,
    val subtitle: String?,
    val detailTitle: String?,
    val detailSubtitle: String?,
    val notice: String?,
    val instructions: String?,
    val detailImage: String?,
    val thumbnailIcon: String?,
    val thumbnailFeed: String?,
) {
    /** An ad needs at least a title to be shown. */
    val isValid: Boolean
        get() = !title.isNullOrBlank()

    fun toEntity() = AOGViewAssets(
        title = title.orEmpty(),
        subtitle = subtitle.orEmpty(),
        detailTitle = detailTitle ?: title.orEmpty(),
        detailSubtitle = detailSubtitle,
        notice = notice.orEmpty(),
        instructions = instructions.orEmpty(),
        detailImage = detailImage,
        thumbnailIcon = thumbnailIcon,
        thumbnailFeed = thumbnailFeed,
    )

    companion object {
        val EMPTY = ViewAssetsData(null, null, null, null, null, null, null, null, null)
    }
}
