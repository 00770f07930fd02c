package co.vellezo.g.offerwall.core.data.dto

import java.util.UUID

/**
 * The request session sent as X-REQUEST-ID (one per offerwall visit), X-ACTION-ID (one per ad opened from a tab)
 * and X-TAB-SLUG.
 */
class VellezoGlobalSession {
    val requestId: String = UUID.randomUUID().toString()
    var actionId: String? = null
        private set
    var tabSlug: String? = null
        private set

    fun openRequest(tabSlug: String?) {
        actionId = UUID.randomUUID().toString()
        this.tabSlug = tabSlug
    }

    fun clear() {
        actionId = null
        tabSlug = null
    }
}
