/*
 * Process-wide constants and mutable settings live in a companion object, so they are reached as
 * Environments.X without an instance. The hosts, dxoId and logLevel are plain mutable globals.
 * dxoId is read each time an event param is built, so changing it only affects events built
 * afterwards.
 */
package com.elnolin.dexopsagent.common

class Environments {
    companion object {
        const val USER_DEFAULTS_1ST_LAUNCH = "ElnoLinAgentFirstLaunch"
        const val USER_DEFAULTS_1ST_VISIT_TIME = "ElnoLinAgentFirstVisitTime"
        const val WEBVIEW_JAVASCRIPT_INTERFACE = "ElnoLinAgentInterface"

        // ElnoLinAgent Host
        var analyticsHost = ""
        var campaignHost = ""

        // ElnoLinAgent ID
        var dxoId = ""

        // Log level
        var logLevel: ElnoLinLogLevel = ElnoLinLogLevel.ERROR

        // ElnoLinAgent SDK
        const val ADS_API_VERSION = 3
        /**
         * This value is sent as sdkVersion in every event param built by EventParamManager.
         */
        const val SDK_VERSION = "2.2.1"
        const val SDK_NAME = "ElnoLinAgent"
        const val SDK_IDENTIFIRE = "co.kr.elnolin.ElnoLinAgent"

        // 광고
        const val TOP = "top"
        const val LEFT = "left"
        const val BOTTOM = "bottom"
        const val RIGHT = "right"

        const val TOP_MARGIN = "topMargin"
        const val LEFT_MARGIN = "leftMargin"
        const val BOTTOM_MARGIN = "bottomMargin"
        const val RIGHT_MARGIN = "rightMargin"

        const val WIDTH = "width"
        const val HEIGHT = "height"

        const val USER_DEFAULTS_NO_SHOW_TODAY = "ElnoLinAgentNoShow"
    }
}
