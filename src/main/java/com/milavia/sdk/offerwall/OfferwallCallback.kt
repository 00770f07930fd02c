package com.milavia.sdk.offerwall

/**
 * Tells the host app what became of an offerwall it opened.
 */
interface OfferwallCallback {
    fun onOpened()

    fun onClosed()

    fun onError(error: String)
}
