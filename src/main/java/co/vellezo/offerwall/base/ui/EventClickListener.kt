/*
 * Event-row click callback that ignores the tapped position and runs the adapter's single
 * onEventClick action.
 */
package co.vellezo.offerwall.base.ui

class EventClickListener(
    private val adapter: EventAdapter
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        adapter.onEventClick()
    }
}
