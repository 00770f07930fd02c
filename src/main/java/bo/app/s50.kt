/*
 * Fills each read-only field once, in the constructor, from the JSON object of the connection
 * result, using helpers that get that object, the request or the brazeManager. Each field stays
 * null when its key is missing. The f and i fields also stay null when building them throws. Some
 * fields are filled only for certain request types.
 */
package bo.app

import com.braze.models.inappmessage.InAppMessageBase
import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.JsonUtils
import com.braze.support.g
import org.json.JSONArray
import org.json.JSONObject

class s50(
        request: l00,
        connectionResult: w00,
        brazeManager: h00
) : n(request, connectionResult) {
    /**
     * Falls back to an empty object when a() returns null, so every opt lookup below gives its
     * default instead of failing.
     */
    val c: JSONObject = connectionResult.a() ?: JSONObject()
    val d: d10?
    val f: dm?
    val e: ma0?
    val h: ArrayList<*>?
    val i: fb0?
    val j: ArrayList<*>?
    val k: JSONArray?
    val l: String?
    val o: r90?
    val m: JSONArray?
    val n: Long
    val g_3: InAppMessageBase?

    init {
        d = r50.a(c, request)
        e = r50.b(c, request)
        k = c.optJSONArray("feature_flags")
        m = c.optJSONArray("feed")
        // -1 marks a response with no last_sync_at key.
        n = c.optLong("last_sync_at", -1)

        // Built only when d is null and the request is an mn; an exception is logged at warning
        // level and leaves f null.
        f = if (d == null && request is mn) {
            try {
                dm(c)
            } catch (e: Exception) {
                brazelog(BrazeLogger.Priority.W, e, false, n50(this))
                null
            }
        } else {
            null
        }

        h = ng0.a.a(c.optJSONArray("triggers"), brazeManager)
        if (h != null)
            brazelog(BrazeLogger.Priority.V, null, false, o50(this))

        // A missing config key gives null without logging; a failed parse is logged with the JSON
        // and also gives null.
        i = c.optJSONObject("config")?.let { configJson ->
            try {
                fb0(configJson).also {
                    brazelog(BrazeLogger.Priority.V, null, false, p50(configJson))
                }
            } catch (e: Exception) {
                brazelog(BrazeLogger.Priority.W, e, false, q50(configJson))
                null
            }
        }

        // Parse the templated message into an in-app message.
        g_3 = ng0.a(c.optJSONObject("templated_message"), brazeManager)

        // Parse the geofence array into a list.
        j = c.optJSONArray("geofences")?.let { g.a(it) }

        // l is read only for hs requests, and o only for ba0 requests.
        l = if (request is hs) JsonUtils.getOptionalString(c, "mite") else null
        o = if (request is ba0) w90.k.a(c, true) else null
    }
}
