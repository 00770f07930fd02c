/*
 * Bridges JavaScript to the Vellezo offerwall SDK; each method hands its SDK calls to
 * MainThreadExecutor.safeMainAsync rather than calling Vellezo directly.
 */
package world.mnetplus.NativeVellezo

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoConfig
import co.vellezo.offerwall.Gender
import co.vellezo.offerwall.Server
import com.facebook.react.bridge.ReactApplicationContext
import world.mnetplus.Extension.MainThreadExecutor
import world.mnetplus.module.NativeVellezoSpec

class NativeVellezoModule(private val reactContext: ReactApplicationContext) : NativeVellezoSpec(reactContext) {

  companion object {
    const val NAME = "NativeVellezoModule"
    const val OfferwallListTitle = "엠플포인트 적립"
  }

  override fun getName(): String = NAME

  override fun initialize(pubId: String, env: String) {
    // safeMainAsync queues the block, so this returns before Vellezo is initialized or its server
    // is chosen.
    MainThreadExecutor.safeMainAsync {
      Vellezo.initialize(reactApplicationContext, pubId)

      // Only the exact string "production" selects the production server; any other value, such as
      // "staging", selects development and turns on debug output.
      if (env == "production") {
        Vellezo.setServer(Server.Production)
      } else {
        Vellezo.setServer(Server.Development)
        Vellezo.setDebugEnabled(true)
      }
    }
  }

  override fun setUserId(uid: String) {
    MainThreadExecutor.safeMainAsync {
      Vellezo.setUid(uid)
    }
  }

  override fun setBirthYear(birthYear: Double) {
    MainThreadExecutor.safeMainAsync {
      // JavaScript numbers arrive as Double; toInt drops any fraction, so 1990.0 becomes 1990.
      Vellezo.setBirthYear(birthYear.toInt())
    }
  }

  override fun setGender(gender: String) {
    MainThreadExecutor.safeMainAsync {
      // Matching is case-sensitive; any other string, such as "Male", matches no branch and leaves
      // the gender already set.
      when (gender) {
        "male" -> Vellezo.setGender(Gender.MALE)
        "female" -> Vellezo.setGender(Gender.FEMALE)
        "unknown" -> Vellezo.setGender(Gender.UNKNOWN)
      }
    }
  }

  override fun clearUserId() {
    MainThreadExecutor.safeMainAsync {
      Vellezo.setUid(null)
    }
  }

  override fun showOfferwall() {
    MainThreadExecutor.safeMainAsync {
      // The config is rebuilt and applied on every call, just before the offerwall opens.
      Vellezo.setConfig(VellezoConfig().also {
        it.prepareViewHidden = true
        it.offerwallListTitle = OfferwallListTitle
      })
      Vellezo.showOfferwall()
    }
  }
}
