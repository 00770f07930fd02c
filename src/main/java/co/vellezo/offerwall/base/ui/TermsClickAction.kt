/*
 * Click handler that ignores the clicked view and asks the list activity to show its terms.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity

internal class TermsClickAction(
    private val activity: ListPagerActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.showTerms()
    }
}
