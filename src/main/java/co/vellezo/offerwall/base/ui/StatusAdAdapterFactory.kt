package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.status.StatusFragment

internal class StatusAdAdapterFactory(private val fragment: StatusFragment) :
    () -> StatusAdAdapter {
    /**
     * Every call builds a new StatusAdAdapter around a new handler.
     */
    override fun invoke(): StatusAdAdapter = StatusAdAdapter(StatusAdClickHandler(fragment))
}
