/*
 * Bundles three executors that callers choose by kind of work: a disk executor, a fixed pool of
 * three threads for network work, and a main-thread executor. Any of them can be swapped through
 * the constructor.
 */
package co.vellezo.offerwall.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executors for disk I/O, network I/O and the main thread.
 */
class AppExecutors(
        val diskIO: Executor = DiskIOThreadExecutor(),
        val networkIO: Executor = Executors.newFixedThreadPool(3),
        val mainThread: Executor = MainThreadExecutor()
) {

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Posting queues the command to run later on the UI thread, even when execute is
            // already called from that thread.
            mainThreadHandler.post(command)
        }
    }
}
