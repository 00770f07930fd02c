package com.elnolin.dexopsagent

import android.app.Application
import com.elnolin.dexopsagent.analytics.AnalyticsManager
import com.elnolin.dexopsagent.common.ElnoLinLogLevel
import com.elnolin.dexopsagent.common.Environments
import org.json.JSONObject

/** The agent's entry: configure once, then hand user attributes, events, searches and page views on. */
class ElnoLin private constructor(application: Application) {
    private val analyticsManager = AnalyticsManager(application)

    fun setUserAttribute(userAttribute: JSONObject) {
        analyticsManager.setUserAttribute(userAttribute.toString())
    }

    fun setEvent(eventType: String, eventCategory: String, eventLabel: String, eventAttribute: JSONObject) {
        analyticsManager.setEvent(eventType, eventCategory, eventLabel, eventAttribute.toString())
    }

    fun setSearchKeyword(keyword: String) {
        analyticsManager.setSearchKeyword(keyword)
    }

    fun viewLoaded(view: String, title: String) {
        analyticsManager.viewLoaded(view, title)
    }

    companion object {
        @Volatile
        private var instance: ElnoLin? = null

        fun setLogLevel(level: ElnoLinLogLevel) {
            Environments.logLevel = level
        }

        // Id and host are taken on every call; the agent itself is made once, with the first Application.
        fun configure(application: Application, appId: String, host: String) {
            Environments.dxoId = appId
            Environments.analyticsHost = host
            synchronized(this) {
                if (instance == null) instance = ElnoLin(application)
            }
        }

        // Global Instance
        fun shared(): ElnoLin = checkNotNull(instance) { "ElnoLin.configure was not called" }
    }
}
