package com.milavia.sdk.offerwall

/**
 * Parameter names mirror the fields posted by MilaviaBridge.sendEvent and requestData.
 * onDataRequest declares InterruptedException, so Java callers must handle it as a checked
 * exception.
 */
interface OfferwallEventCallback {
    /**
     * Called when custom event is received from offerwall
     * This is a one-way communication (WebView -> Parent App)
     * 
     * @param eventType The type of event (e.g., "mission_completed", "reward_claimed")
     * @param payload Event data as key-value pairs
     */
    fun onCustomEvent(eventType: String, payload: Map<String, Any?>)
    
    /**
     * Called when data request is received from offerwall
     * This is a two-way communication (WebView <-> Parent App)
     * 
     * @param requestId Unique request identifier for callback
     * @param requestType The type of data being requested (e.g., "get_user_balance")
     * @param params Request parameters
     * @return Response data to send back to WebView
     * @throws InterruptedException if processing is interrupted
     */
    @Throws(InterruptedException::class)
    fun onDataRequest(requestId: String, requestType: String, params: Map<String, Any?>): Map<String, Any>
}
