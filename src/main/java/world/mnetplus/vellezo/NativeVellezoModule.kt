/*
 * Bridges JavaScript calls to the offerwall SDK through the static Vellezo object. Each call runs
 * synchronously on whatever thread the bridge invokes it on. The user id, birth year and gender
 * are set one by one, and showOfferwall applies a fresh config before opening the wall.
 */
package world.mnetplus.vellezo

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoConfig
import co.vellezo.offerwall.Gender
import co.vellezo.offerwall.Server
import com.facebook.fbreact.specs.NativeVellezoSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeVellezoModule(reactContext: ReactApplicationContext) :
    NativeVellezoSpec(reactContext) {
    override fun getName() = NAME

    override fun initialize(pubId: String?, env: String?) {
        Vellezo.initialize(reactApplicationContext, pubId)
        // Only the exact string development selects the development server and enables debug mode.
        // Any other value, including null, selects production.
        if (env == "development") {
            Vellezo.setServer(Server.Development)
            Vellezo.setDebugEnabled(true)
        } else {
            Vellezo.setServer(Server.Production)
        }
    }

    override fun setUserId(uid: String?) {
        Vellezo.setUid(uid)
    }

    override fun setBirthYear(birthYear: Double) {
        // JavaScript numbers arrive as Double and toInt() truncates toward zero, so 1990.9 becomes
        // 1990.
        Vellezo.setBirthYear(birthYear.toInt())
    }

    override fun setGender(gender: String?) {
        // Any value other than these three strings, including null, makes no SDK call, so the
        // previous gender stays.
        when (gender) {
            "female" -> Vellezo.setGender(Gender.FEMALE)
            "male" -> Vellezo.setGender(Gender.MALE)
            "unknown" -> Vellezo.setGender(Gender.UNKNOWN)
        }
    }

    override fun clearUserId() {
        // Clearing only sets uid to null and leaves the birth year and gender as they were.
        Vellezo.setUid(null)
    }

    override fun showOfferwall() {
        val config = VellezoConfig()
        // Hides the prepare view and sets a fixed Korean title for the offer list before the wall
        // is shown.
        config.prepareViewHidden = true
        config.offerwallListTitle = "엠플포인트 적립"
        Vellezo.setConfig(config)
        Vellezo.showOfferwall()
    }

    companion object {
        const val NAME = "NativeVellezo"
    }
}
