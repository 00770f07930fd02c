/*
 * Connects a WebView page with native code through JavaScript strings run by evaluateJavascript.
 * injectBridge defines window.MilaviaBridge, whose helpers send messages out through
 * window.__milaviaNative__.postMessage. sendUserInfo and notifyAppInstalledResult go the other way
 * by calling functions the page has put on window. The Kotlin object keeps no state of its own;
 * the shared state lives in those window globals, such as the one-shot userInfoCallback that
 * getUserInfo sets and sendUserInfo consumes. Values are built into each script as JSON text
 * quoted with JSONObject.quote, so strings arrive as JavaScript literals rather than as code.
 */
package com.milavia.sdk.offerwall

import android.webkit.WebView
import com.milavia.sdk.utils.MilaviaLogger
import org.json.JSONObject

/**
 * Manages JavaScript bridge communication between native and web
 */
internal object JavaScriptBridge {

    /**
     * Tag for the log lines written after each of the three scripts finishes.
     */
    private const val TAG = "JavaScriptBridge"

    /**
     * Inject Milavia JavaScript bridge to WebView
     * Supports both Android and iOS message formats for cross-platform compatibility
     */
    fun injectBridge(webView: WebView) {
        // WebView methods must be called on the UI thread. Each injection replaces
        // window.MilaviaBridge as a whole. Every helper goes through postMessage, which sends one
        // JSON string {type, data}. The type strings form the protocol, not the method names:
        // closeAndOpenWebView posts 'closeOpenWebView' and sendEvent posts 'customEvent'.
        // getUserInfo keeps a single window.userInfoCallback, so a second call before the reply
        // replaces the first. requestData ids look like 'req_<ms>_<up to 9 base-36 chars>', and
        // the callback is stored on window under '_milavia_callback_' plus that id. The
        // webkit.messageHandlers shim accepts a JSON string or an object and forwards it down the
        // same path.
        val script = """
            window.MilaviaBridge = {
                // Post message to native
                postMessage: function(type, data) {
                    var message = {
                        type: type,
                        data: data || {}
                    };

                    if (window.__milaviaNative__ && window.__milaviaNative__.postMessage) {
                        window.__milaviaNative__.postMessage(JSON.stringify(message));
                    } else {
                        console.error('Native bridge not available');
                    }
                },

                // Open sub webview
                openWebView: function(url) {
                    this.postMessage('openWebView', { url: url });
                },

                // Close current webview
                close: function() {
                    this.postMessage('close', {});
                },

                // Replace current webview
                closeAndOpenWebView: function(url) {
                    this.postMessage('closeOpenWebView', { url: url });
                },

                // Open external browser
                openExternalBrowser: function(url) {
                    this.postMessage('externalOpenBrowser', { url: url });
                },

                // Quiz events
                quizStarted: function(quizId) {
                    this.postMessage('quizStarted', { quizId: quizId });
                },

                quizCompleted: function(quizId, score) {
                    this.postMessage('quizCompleted', { quizId: quizId, score: score });
                },

                // Mission events
                missionCompleted: function(missionId) {
                    this.postMessage('missionCompleted', { missionId: missionId });
                },

                missionProgressed: function(missionId) {
                    this.postMessage('missionProgressed', { missionId: missionId });
                },

                missionRefreshed: function(unitId) {
                    this.postMessage('missionRefreshed', { unitId: unitId || '' });
                },

                // Get user info
                getUserInfo: function(callback) {
                    window.userInfoCallback = callback;
                    this.postMessage('getUserInfo', {});
                },

                // Track event
                trackEvent: function(eventNameOrObject, parameters) {
                    var data;

                    // Support multiple parameter formats for cross-platform compatibility
                    if (typeof eventNameOrObject === 'string') {
                        // Format 1: trackEvent('event_name', { param: value })
                        // Format 2: trackEvent('event_name')
                        data = {
                            eventName: eventNameOrObject,
                            parameters: parameters || {}
                        };
                    } else if (typeof eventNameOrObject === 'object' && eventNameOrObject !== null) {
                        // Format 3: trackEvent({ eventName: 'event_name', parameters: {...} })
                        data = eventNameOrObject;
                    } else {
                        console.error('[MilaviaBridge] trackEvent: Invalid parameter type');
                        return;
                    }

                    this.postMessage('trackEvent', data);
                },

                // Privonor offerwall
                openPrivonorOfferwall: function(placementId) {
                    this.postMessage('openPrivonorOfferwall', { placementId: placementId || 'default' });
                },

                // Check if app is installed and try to launch
                checkAppInstalled: function(params) {
                    var data;

                    // Support both old (string) and new (object) parameter formats
                    if (typeof params === 'string') {
                        // Legacy: identifier as string
                        data = { identifier: params };
                    } else if (typeof params === 'object' && params !== null) {
                        // New: object with identifier and optional callback
                        data = params;
                    } else {
                        console.error('[MilaviaBridge] checkAppInstalled: Invalid parameter type');
                        return;
                    }

                    this.postMessage('checkAppInstalled', data);
                },

                // ===== NEW: Custom Event Bridge =====

                // Send custom event to parent app
                sendEvent: function(eventType, payload) {
                    this.postMessage('customEvent', {
                        eventType: eventType,
                        payload: payload || {}
                    });
                },

                // Request data from parent app
                requestData: function(requestType, params, callback) {
                    var requestId = 'req_' + Date.now() + '_' + Math.random().toString(36).substr(2, 9);

                    if (callback && typeof callback === 'function') {
                        window['_milavia_callback_' + requestId] = callback;
                    }

                    this.postMessage('dataRequest', {
                        requestId: requestId,
                        requestType: requestType,
                        params: params || {}
                    });
                }
            };

            // Legacy support for webkit.messageHandlers.postMessage (iOS compatibility)
            if (typeof window.webkit === 'undefined') {
                window.webkit = {};
            }
            if (typeof window.webkit.messageHandlers === 'undefined') {
                window.webkit.messageHandlers = {};
            }
            window.webkit.messageHandlers.postMessage = function(message) {
                try {
                    var parsed = typeof message === 'string' ? JSON.parse(message) : message;
                    window.MilaviaBridge.postMessage(parsed.type, parsed.data);
                } catch(e) {
                    console.error('Failed to parse message:', e);
                }
            };

            console.log('MilaviaBridge injected successfully');
        """.trimIndent()

        // evaluateJavascript runs the script asynchronously, so this method returns before
        // window.MilaviaBridge exists. The lambda receives the script's final value as a JSON
        // string and uses it only for logging.
        webView.evaluateJavascript(script) { result ->
            MilaviaLogger.v(TAG, "JavaScript bridge injected: $result")
        }
    }

    /**
     * Send user info to JavaScript
     */
    fun sendUserInfo(webView: WebView, userId: String, gender: String?, birthYear: Int?) {
        // Builds the callback argument as a JSON object literal by hand. quote wraps and escapes
        // each string, so quotes or backslashes in userId cannot end the literal early. A null
        // gender or birthYear is left out rather than written as null. userId always comes first,
        // which is why the optional keys start with a comma. Example: userId u1, gender null and
        // birthYear 1990 give {"userId":"u1","birthYear":1990}.
        val userInfo = buildString {
            append("{")
            append("\"userId\":${JSONObject.quote(userId)}")
            if (gender != null) append(",\"gender\":${JSONObject.quote(gender)}")
            if (birthYear != null) append(",\"birthYear\":$birthYear")
            append("}")
        }

        // The one-shot callback set by getUserInfo takes priority and is cleared after the call. A
        // later send with no new request therefore goes to onUserInfoReceived, which is kept. If
        // neither is defined, the script does nothing. userInfo is inlined in both branches, but
        // only one branch runs.
        val script = """
            if (window.userInfoCallback) {
                window.userInfoCallback($userInfo);
                window.userInfoCallback = null;
            } else if (window.onUserInfoReceived) {
                window.onUserInfoReceived($userInfo);
            }
        """.trimIndent()

        // As with the other scripts, the outcome is only logged; Kotlin gets no signal about
        // whether any page callback existed.
        webView.evaluateJavascript(script) { result ->
            MilaviaLogger.v(TAG, "User info sent: $result")
        }
    }

    /**
     * Notify JavaScript about app installation check result
     * @param webView The WebView to send the result to
     * @param installed Whether the app is installed
     * @param identifier The application identifier that was checked
     * @param callbackName Optional custom callback function name (defaults to onAppInstalledResult)
     */
    fun notifyAppInstalledResult(
        webView: WebView,
        installed: Boolean,
        identifier: String,
        callbackName: String? = null
    ) {
        // installed is written as a bare true or false, and identifier as a quoted string. With
        // installed true and identifier a.b, the literal is {"installed":true,"identifier":"a.b"}.
        val resultJson = buildString {
            append("{")
            append("\"installed\":$installed,")
            append("\"identifier\":${JSONObject.quote(identifier)}")
            append("}")
        }

        // A null or empty name falls back to onAppInstalledResult. Any other string, even one made
        // only of spaces, is used as given.
        val finalCallbackName = callbackName?.takeIf { it.isNotEmpty() } ?: "onAppInstalledResult"
        // Quoting turns the name into a JavaScript string used as a key of window, so it is looked
        // up and never run as code. A name such as a.b reads a property literally called a.b, not
        // b inside a.
        val quotedCallbackName = JSONObject.quote(finalCallbackName)

        // The function wrapper keeps callbackName out of the global scope. A missing or
        // non-function callback only logs a warning, and any error the callback throws is caught
        // and logged in the page console, so neither case reaches native code. resultJson is
        // inlined twice: once as the argument and once for the log line.
        val script = """
            (function() {
                var callbackName = $quotedCallbackName;
                try {
                    if (typeof window[callbackName] === 'function') {
                        window[callbackName]($resultJson);
                        console.log('[MilaviaBridge] Called ' + callbackName + ' with result:', $resultJson);
                    } else {
                        console.warn('[MilaviaBridge] Callback ' + callbackName + ' is not a function');
                    }
                } catch (e) {
                    console.error('[MilaviaBridge] Error calling ' + callbackName + ':', e);
                }
            })();
        """.trimIndent()

        // The log names the callback actually used, after the fallback has been applied.
        webView.evaluateJavascript(script) { result ->
            MilaviaLogger.v(TAG, "App installed result sent to $finalCallbackName: $result")
        }
    }
}
