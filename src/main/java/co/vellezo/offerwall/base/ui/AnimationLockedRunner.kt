/*
 * Runs an action on ListPagerActivity while holding its animationMutex, so two actions run through
 * this helper never overlap.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import kotlinx.coroutines.sync.withLock

internal suspend fun ListPagerActivity.runAnimationLocked(action: () -> Unit) {
    animationMutex.withLock {
        action()
    }
}
