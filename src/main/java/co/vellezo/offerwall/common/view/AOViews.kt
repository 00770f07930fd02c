package co.vellezo.offerwall.common.view

import android.graphics.Outline
import android.os.SystemClock
import android.view.View
import android.view.ViewOutlineProvider

/** Rounds all four corners by [radius] px. */
class AOCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}

/** Rounds the top corners by [radius] px. */
class AOTopCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius)
    }
}

private const val DEBOUNCE_MILLIS = 600L

/** A click listener that ignores a second click within 600 ms. */
fun View.setOnAODebounceClickListener(action: (View) -> Unit) {
    var last = -DEBOUNCE_MILLIS
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - last >= DEBOUNCE_MILLIS) {
            last = now
            action(view)
        }
    }
}
