package world.mnetplus.NativeElnoLin

import android.app.Application
import com.elnolin.dexopsagent.ElnoLin
import com.elnolin.dexopsagent.common.ElnoLinLogLevel
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject
import world.mnetplus.module.NativeElnoLinSpec

class NativeElnoLinModule(reactContext: ReactApplicationContext) : NativeElnoLinSpec(reactContext) {

  companion object {
    const val NAME = "NativeElnoLinModule"
    private const val ENV_PRODUCTION = "production"
    private const val APP_ID = "YOUR_ELNOLIN_APP_ID"
  }

  private val application = reactContext.applicationContext as Application
  /**
   * Set only by configure(); until then every tracking call below returns without doing anything
   * and nothing is queued.
   */
  private var isConfigured = false

  override fun getName(): String = NAME

  override fun configure() {
    ElnoLin.setLogLevel(ElnoLinLogLevel.INFO)
    ElnoLin.configure(application, APP_ID, host())
    // Set only after ElnoLin.configure returns, so if configuration throws the flag stays false and
    // later calls remain no-ops.
    isConfigured = true
  }

  override fun setUserAttribute(userAttribute: ReadableMap) {
    if (!isConfigured) return
    ElnoLin.shared().setUserAttribute(userAttribute.toJSONObject())
  }

  override fun setEvent(eventType: String, eventCategory: String, eventLabel: String, eventAttribute: ReadableMap) {
    if (!isConfigured) return
    ElnoLin.shared().setEvent(eventType, eventCategory, eventLabel, eventAttribute.toJSONObject())
  }

  override fun setSearchKeyword(keyword: String) {
    if (!isConfigured) return
    ElnoLin.shared().setSearchKeyword(keyword)
  }

  override fun viewLoaded(view: String, title: String) {
    if (!isConfigured) return
    ElnoLin.shared().viewLoaded(view, title)
  }

  /**
   * Keys are copied in iterator order and each value keeps the type JavaScript gave it (string,
   * number or boolean); an empty map gives an empty JSONObject.
   */
  private fun ReadableMap.toJSONObject(): JSONObject {
    val json = JSONObject()
    val values = toHashMap()
    val iterator = keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      json.put(key, values[key])
    }
    return json
  }

  /** The collector; the system property elnolin.host points it elsewhere (a server on this machine for runs and tests). */
  private fun host(): String {
    return System.getProperty("elnolin.host") ?: "https://collector.example"
  }
}
