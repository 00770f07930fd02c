package co.vellezo.offerwall.utils

import android.content.Context
import co.vellezo.offerwall.common.view.AOCornerOutlineProvider
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs disk work one task at a time on its own thread. */
class DiskIOThreadExecutor : Executor {
    private val diskIO = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) = diskIO.execute(command)
}

fun Context.dpToPx(dp: Int): Float = dp * resources.displayMetrics.density

typealias CornerOutlineProvider = AOCornerOutlineProvider
