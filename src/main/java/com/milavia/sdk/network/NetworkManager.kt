package com.milavia.sdk.network

import java.util.UUID

/**
 * Network session state shared by the offerwall and the event queue.
 */
object NetworkManager {
    /** One id for the life of the process. */
    private val session: String by lazy { UUID.randomUUID().toString() }

    @JvmStatic
    fun getSessionId(): String = session
}
