/*
 * Runs analytics work on one background thread and posts event logs as JSON to the configured
 * analytics host. Each public call wraps its work in safeExecute, which submits it to the
 * single-thread executor. Event calls fetch advertising info through that executor, store it in
 * the EventParamManager, build parameters there and hand them to sendEventLog. setUserAttribute
 * and viewLoaded change the shared EventParamManager fields inside executor tasks, so later events
 * see them. destroy stops the executor.
 */
package com.elnolin.dexopsagent.analytics

import android.app.Application
import com.elnolin.dexopsagent.common.Environments
import com.elnolin.dexopsagent.common.information.AdvertisementID
import com.elnolin.dexopsagent.common.logger.Log
import com.elnolin.dexopsagent.common.util.HttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.serialization.encodeToString

class AnalyticsManager(application: Application) {
    // Single worker; when the queue is full the oldest pending task is dropped
    private val executor: ExecutorService = ThreadPoolExecutor(
        1,
        1,
        0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(200),
        ThreadPoolExecutor.DiscardOldestPolicy()
    )

    private val advertisementID: AdvertisementID
    internal val eventParamManager: EventParamManager

    init {
        Log().debug(TAG, "AnalyticsManager init")
        advertisementID = AdvertisementID.shared(application)
        eventParamManager = EventParamManager(application)
    }

    /**
     * The outer runCatching logs submission failures. The inner one logs exceptions thrown by
     * action on the worker thread, so neither reaches the caller or stops the worker.
     */
    private fun safeExecute(action: () -> Unit) {
        runCatching {
            executor.execute {
                runCatching {
                    action()
                }.onFailure { e ->
                    Log().error(TAG, "Task execution error", e)
                }
            }
        }.onFailure { throwable ->
            Log().error(TAG, "Task submission error", throwable)
        }
    }

    fun setUserAttribute(userAttribute: String?) {
        safeExecute {
            eventParamManager.userAttribute = userAttribute ?: ""
        }
    }

    fun setEvent(eventType: String, eventCategory: String = "", eventLabel: String = "", eventAttributes: String = "") {
        // An empty event type is dropped before anything is queued.
        if (eventType.isEmpty()) {
            return
        }
        safeExecute {
            // The callback records the advertising info before building the parameters, so the
            // event carries it.
            advertisementID.advertisingInfo(executor) { advInfo ->
                eventParamManager.setAdvertisementInfo(advInfo)
                sendEventLog(
                    eventParamManager.makeEventParam(
                        eventType,
                        eventCategory,
                        eventLabel,
                        eventAttributes
                    )
                )
            }
        }
    }

    fun viewLoaded(view: String, title: String) {
        safeExecute {
            eventParamManager.activePage = view
            eventParamManager.activePageName = title
            // This runs on the worker and queues a further task, so the page view is built after
            // this task has set both page fields.
            setEvent(EventParamManager.EventType.PAGE_VIEW.value)
        }
    }

    fun setSearchKeyword(keyword: String) {
        safeExecute {
            advertisementID.advertisingInfo(executor) { advInfo ->
                eventParamManager.setAdvertisementInfo(advInfo)
                sendEventLog(eventParamManager.makeEventParamKeyword(keyword))
            }
        }
    }

    internal fun sendEventLog(eventParam: EventParam) {
        // An empty host turns sending off completely, with nothing logged.
        if (Environments.analyticsHost.isNotEmpty()) {
            val client = HttpClient.shared()
            val url = Environments.analyticsHost + "/v2/app/collect"
            val onResult: (Result<String>) -> Unit = { result ->
                result.onSuccess {
                    Log().info(TAG, "Send Event Log success")
                }.onFailure { e ->
                    Log().info(TAG, "Send Event Log failure [ ${e.localizedMessage} ]")
                }
            }
            // An encoding failure becomes null and is reported through the same onResult path as a
            // network failure.
            val body = runCatching {
                client.kJson.encodeToString(eventParam)
            }.getOrNull()
            if (body == null) {
                Log().info(HttpClient.TAG, "postForStrRes body RequestEncodingError")
                onResult(Result.failure(HttpClient.HttpClientError.RequestEncodingError))
            } else {
                client.postRequest(url, body, 1000, onResult)
            }
        }
    }

    /**
     * shutdown lets queued tasks finish. Once the executor is shut down, DiscardOldestPolicy
     * silently drops new submissions, so later calls do nothing.
     */
    fun destroy() {
        runCatching {
            executor.shutdown()
        }
    }

    companion object {
        private const val TAG = "AnalyticsManager"
    }
}
