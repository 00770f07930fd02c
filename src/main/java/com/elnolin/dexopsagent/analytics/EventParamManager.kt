/*
 * Builds analytics event parameters that combine fixed app and device details captured at
 * construction, install referrer data that arrives later, the current and previous page, a user
 * attribute and a rolling session. Property initializers and the three init blocks run in
 * declaration order: app info first, then device info, then an install referrer request whose
 * callback overwrites the referrer defaults. Each public builder goes through
 * makeDefaultEventParam, which first advances the session and then copies all current state into a
 * new EventParam. Events built before setAdvertisementInfo is called, or before the referrer
 * callback runs, carry the fallback values.
 */
package com.elnolin.dexopsagent.analytics

import android.app.Application
import com.elnolin.dexopsagent.common.Environments
import com.elnolin.dexopsagent.common.information.AdvertisementID
import com.elnolin.dexopsagent.common.information.ApplicationInfo
import com.elnolin.dexopsagent.common.information.DeviceInfo
import com.elnolin.dexopsagent.common.information.InstallReferrerInfo
import com.elnolin.dexopsagent.common.logger.Log
import java.util.UUID

class EventParamManager(application: Application) {
    /**
     * The value string is what goes into eventType; makeEventParamKeyword uses SEARCH, and
     * makeEventParam takes the type from its caller instead.
     */
    enum class EventType(val value: String) {
        PAGE_VIEW("pv"), SEARCH("search");
    }

    companion object {
        private const val TAG = "EventParamManager"
    }

    // 공통 변수
    private var advertisementInfo: AdvertisementID.AdvertisementInfo? = null
    private var instantExperienceLaunched: Boolean = false
    /**
     * 30 × 60 × 1,000 = 1,800,000 ms, which fits in an Int and is widened when added to the Long
     * millisecond times below.
     */
    private val thirtyMin = (30 * 60 * 1_000)
    private var referrerUrl = ""
    /**
     * These "-1" defaults stay in place until the referrer callback supplies values, and for good
     * if that callback receives null.
     */
    private var referrerClickTime = "-1"
    private var appInstallTime = "-1"

    // 현재/이전 액티브 페이지
    var activePage = ""
        set(value) {
            // Every assignment shifts the old value into preActivePage. For example, setting "A"
            // and then "B" gives "B" as current and "A" as previous, and setting "B" again makes
            // both "B".
            preActivePage = field
            field = value
        }
    private var preActivePage = ""
    var activePageName = ""
        set(value) {
            preActivePageName = field
            field = value
        }
    private var preActivePageName = ""

    // 사용자 정보
    var userAttribute = ""

    // 세션 관련
    private var sessionStartTime = System.currentTimeMillis()
    /**
     * The first session is considered open until 30 minutes after construction.
     */
    private var sessionEndTime = sessionStartTime + thirtyMin
    private var sessionDurationTime: Long = 0
    /**
     * The format is "a_<32 hex chars>_<start millis>". manageSession only swaps the part after the
     * last underscore, so the random middle part stays the same for the life of this instance.
     */
    private var sessionId: String = "a_${UUID.randomUUID().toString().replace("-", "")}_" +
            "$sessionStartTime"

    // 앱 정보
    private val appDisplayName: String
    private val packageName: String
    private val appVersion: String
    private val installStore: String
    private val installType: String
    private var isFirstLaunch: Boolean
    private val firstVisitTime: String
    private val installedDate: String
    private val lastUpdatedDate: String

    init {
        val applicationInfo = ApplicationInfo(application)
        appDisplayName = applicationInfo.appDisplayName
        packageName = applicationInfo.appPackageName
        appVersion = applicationInfo.appVersionName
        installStore = applicationInfo.installStore
        // The type is "organic" only when no install store was reported, and "store" otherwise.
        installType = if (applicationInfo.installStore.isEmpty()) {
            "organic"
        } else {
            "store"
        }
        isFirstLaunch = applicationInfo.isFirstLaunch
        firstVisitTime = applicationInfo.firstVisitTime
        installedDate = applicationInfo.installedDate
        lastUpdatedDate = applicationInfo.lastUpdatedDate
    }

    // 디바이스 정보 수집
    private val osVersion: String
    private val manufacturer: String
    private val brand: String
    private val product: String
    private val model: String
    private val screenSize: String
    private val regionCode: String
    private val languageCode: String
    private val carrier: String
    private val cellularType: String

    init {
        val deviceInfo = DeviceInfo(application)
        osVersion = deviceInfo.osVersion
        manufacturer = deviceInfo.manufacturer
        brand = deviceInfo.brand
        product = deviceInfo.product
        model = deviceInfo.model
        // The result looks like "1080X2400", with width first and an upper-case X.
        screenSize = String.format("%dX%d", deviceInfo.screenWidth,
            deviceInfo.screenHeight)
        regionCode = deviceInfo.regionCode
        languageCode = deviceInfo.languageCode
        carrier = deviceInfo.carrier
        cellularType = deviceInfo.cellularType
    }

    init {
        // The lambda may run after construction has finished. Until it does, events keep the
        // defaults set above, and a null result leaves them unchanged.
        InstallReferrerInfo(application).getInstallReferrer { installReferrerInfoVO ->
            Log().debug(TAG, "InstallReferrerInfo = $installReferrerInfoVO")
            installReferrerInfoVO?.let {
                referrerUrl = it.referrerUrl
                referrerClickTime = it.referrerClickTime.toString()
                appInstallTime = it.appInstallTime.toString()
                instantExperienceLaunched = it.instantExperienceLaunched
            }
        }
    }

    // 세션 관리
    private fun manageSession() {
        val currentTime = System.currentTimeMillis()
        Log().debug(TAG, "manageSession currentTime = [ $currentTime ] sessionEndTime = [ " +
                "$sessionEndTime ]")
        // This is a sliding 30-minute inactivity window. With end = 10:30, an event at 10:40
        // starts a new session: start 10:40, end 11:10, duration 0, and a new ID suffix. An event
        // at 10:20 instead gets duration = 10:20 − start and pushes the end to 10:50.
        if (currentTime > sessionEndTime) {
            sessionStartTime = currentTime
            sessionEndTime = currentTime + thirtyMin
            sessionDurationTime = 0

            // For the generated format, the last underscore sits at index 34, which passes the > 3
            // check. Only the timestamp suffix is replaced, so the ID keeps its random part.
            if (sessionId.isNotBlank() && sessionId.lastIndexOf("_") > 3) {
                sessionId = sessionId.substring(0, sessionId.lastIndexOf("_")) + "_" +
                        sessionStartTime
            }
        } else {
            sessionDurationTime = currentTime - sessionStartTime
            sessionEndTime = currentTime + thirtyMin
        }
    }

    // 이벤트 파라메터 만들기
    private fun makeDefaultEventParam(): EventParam {
        // This must run before the snapshot so that the session fields reflect the time of this
        // event.
        manageSession()

        return EventParam(
            idfa = advertisementInfo?.adId ?: "00000000-0000-0000-0000-000000000000",
            idfv = advertisementInfo?.idfv ?: "",
            timestamp = advertisementInfo?.trackingAuthorizationStatus ?: "",
            optIn = "ADID",
            dxoId = Environments.dxoId,
            sdkVersion = Environments.SDK_VERSION,
            packageName = packageName,
            appVersion = appVersion,
            osVersion = osVersion,
            manufacturer = manufacturer,
            model = model,
            brand = brand,
            product = product,
            screenSize = screenSize,
            languageCode = languageCode,
            regionCode = regionCode,
            carrier = carrier,
            cellularType = cellularType,
            isFirstLaunch = isFirstLaunch.toString(),
            installedDate = installedDate,
            lastUpdatedDate = lastUpdatedDate,
            referrerUrl = referrerUrl,
            installType = installType,
            installStore = installStore,
            appInstallTime = appInstallTime,
            referrerClickTime = referrerClickTime,

            activePageName = activePageName,
            prevActivePageName = preActivePageName,
            activePage = activePage,
            prevActivePage = preActivePage,
            sessionStartTime = sessionStartTime.toString(),
            sessionEndTime = sessionEndTime.toString(),
            sessionDurationTime = sessionDurationTime.toString(),
            sessionId = sessionId

        ).apply {
            // The this@ qualifier is needed because inside apply the bare name would resolve to
            // the EventParam's own userAttribute.
            userAttribute = this@EventParamManager.userAttribute
        }
    }

    /**
     * Until this is called, the idfa, idfv and timestamp fields fall back to the defaults in
     * makeDefaultEventParam.
     */
    fun setAdvertisementInfo(info: AdvertisementID.AdvertisementInfo) {
        this.advertisementInfo = info
    }

    // 일반 이벤트 파라메터 만들기
    fun makeEventParam(
        eventType: String,
        eventCategory: String,
        eventLabel: String,
        eventAttribute: String
    ) = makeDefaultEventParam().apply {
        // Event-specific fields are layered onto the fresh default param, so each call gets its
        // own object and its own session update.
        this.eventType = eventType
        this.eventCategory = eventCategory
        this.eventLabel = eventLabel
        this.eventAttribute = eventAttribute
    }

    // 검색 이벤트 파라메터 만들기
    fun makeEventParamKeyword(keyword: String) = makeDefaultEventParam().apply {
        eventType = EventType.SEARCH.value
        searchKeyword = keyword
    }
}
