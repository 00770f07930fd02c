/*
 * Runs a block on the main thread: inline when the caller is already on it, otherwise posted to a
 * main-looper Handler to run later.
 */
package world.mnetplus.Extension

import android.os.Handler
import android.os.Looper

object MainThreadExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun safeMainAsync(execute: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            execute()
        } else {
            mainHandler.post(execute)
        }
    }
}
