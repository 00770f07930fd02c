/*
 * Suspending block that waits 500 milliseconds, then asks the list fragment to collect
 * impressions. The scope argument is not used.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedImpressionCollector(private val fragment: ListFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so cancelling the calling coroutine during the wait skips the
        // collection.
        delay(500L)
        fragment.collectImpression()
    }
}
