/*
 * Switches to Dispatchers.Main.immediate, which skips re-dispatching when already on the main
 * thread, and then runs the action under the animation mutex.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ListPagerActivity.dispatchAnimationLocked(action: () -> Unit) {
    withContext(Dispatchers.Main.immediate) { runAnimationLocked(action) }
}
