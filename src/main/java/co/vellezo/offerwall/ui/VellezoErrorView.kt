/*
 * Base FrameLayout for error views, where hide() takes the view out of layout by setting it to
 * GONE.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class VellezoErrorView(context: Context) : FrameLayout(context) {

    fun hide() {
        visibility = View.GONE
    }
}
