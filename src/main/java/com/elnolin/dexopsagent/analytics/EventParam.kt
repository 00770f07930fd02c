/*
 * The constructor takes the facts every event shares, all as strings. The six mutable fields after
 * it start empty and are filled in after construction, depending on the kind of event.
 */
package com.elnolin.dexopsagent.analytics

import kotlinx.serialization.Serializable

/** One event as posted to the collector: device, app, referrer, page and session facts. */
@Serializable
class EventParam(
    val idfa: String,
    val idfv: String,
    val timestamp: String,
    val optIn: String,
    val dxoId: String,
    val sdkVersion: String,
    val packageName: String,
    val appVersion: String,
    val osVersion: String,
    val manufacturer: String,
    val model: String,
    val brand: String,
    val product: String,
    val screenSize: String,
    val languageCode: String,
    val regionCode: String,
    val carrier: String,
    val cellularType: String,
    val isFirstLaunch: String,
    val installedDate: String,
    val lastUpdatedDate: String,
    val referrerUrl: String,
    val installType: String,
    val installStore: String,
    val appInstallTime: String,
    val referrerClickTime: String,
    val activePageName: String,
    val prevActivePageName: String,
    val activePage: String,
    val prevActivePage: String,
    val sessionStartTime: String,
    val sessionEndTime: String,
    val sessionDurationTime: String,
    val sessionId: String,
) {
    /**
     * kotlinx.serialization writes these only when they differ from the empty default, or when the
     * Json instance has encodeDefaults on.
     */
    var userAttribute: String = ""
    var eventType: String = ""
    var eventCategory: String = ""
    var eventLabel: String = ""
    var eventAttribute: String = ""
    var searchKeyword: String = ""
}
