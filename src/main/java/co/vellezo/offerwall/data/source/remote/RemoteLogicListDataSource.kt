package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.data.Banners
import co.vellezo.offerwall.data.Popups
import io.reactivex.Observable

/**
 * The banners and popups of the logic list server.
 */
class RemoteLogicListDataSource {
    val banners: Observable<Banners?>
        get() = LogicListApi.getBanners().map { it }

    val popups: Observable<Popups>
        get() = LogicListApi.getPopups()
}
