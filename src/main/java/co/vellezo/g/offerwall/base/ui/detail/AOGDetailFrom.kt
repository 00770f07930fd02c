/*
 * Origins a detail screen load can come from, each with its string tag.
 */
package co.vellezo.g.offerwall.base.ui.detail

enum class AOGDetailFrom(
    val from: String
) {
    AD_LIST(from = "ad_list"),
    REFRESH(from = "refresh"),
    RELOAD(from = "reload"),
    STATUS(from = "status"),
    DEEPLINK(from = "deeplink")
}
