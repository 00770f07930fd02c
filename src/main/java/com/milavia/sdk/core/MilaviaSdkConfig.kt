package com.milavia.sdk.core

/**
 * What [MilaviaSdk.initialize] was given.
 *
 * @property appKey the app's key, sent with every offerwall and placement request
 */
data class MilaviaSdkConfig(val appKey: String)
