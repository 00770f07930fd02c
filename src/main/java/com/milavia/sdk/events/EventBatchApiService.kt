/*
 * A suspend Retrofit POST of one EventBatch to v1/events/batch under the base URL; the Response
 * keeps both HTTP status and body.
 */
package com.milavia.sdk.events

import com.milavia.sdk.events.models.EventBatch
import com.milavia.sdk.events.models.EventBatchResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The event API. */
interface EventBatchApiService {
    @POST("v1/events/batch")
    suspend fun sendEventBatch(@Body batch: EventBatch): Response<EventBatchResponse>
}
