/*
 * Exposes a native close call to JavaScript that finishes the current activity and swaps in a fade
 * transition for its exit.
 */
package world.mnetplus.exitApp

import com.facebook.fbreact.specs.NativeExitAppSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeExitAppModule(reactContext: ReactApplicationContext) :
    NativeExitAppSpec(reactContext) {
    override fun getName() = NAME
    override fun close() {
        // If no activity is attached, the call does nothing.
        getCurrentActivity()?.let {
            it.finish()
            // This is called after finish() so that the fade pair replaces the default transition
            // for this exit.
            it.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    companion object {
        const val NAME = "NativeExitApp"
    }
}
