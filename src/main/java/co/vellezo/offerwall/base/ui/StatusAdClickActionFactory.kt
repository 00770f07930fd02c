package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.status.StatusFragment

internal class StatusAdClickActionFactory(private val fragment: StatusFragment) :
    () -> AdClickAction {
    /**
     * Every call builds a new AdClickAction around a new handler.
     */
    override fun invoke(): AdClickAction = AdClickAction(StatusAdClickHandler(fragment))
}
