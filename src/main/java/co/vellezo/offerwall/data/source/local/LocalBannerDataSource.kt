package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.Banners

/**
 * The banners last loaded; null until the first load and after clear.
 */
class LocalBannerDataSource {
    private var saved: Banners? = null

    val isNull: Boolean
        @Synchronized get() = saved == null

    val banners: List<Banner>
        @Synchronized get() = saved?.banners ?: emptyList()

    @Synchronized
    fun saveBanners(banners: Banners?) {
        saved = banners
    }

    @Synchronized
    fun clear() {
        saved = null
    }
}
