/*
 * Gives a fragment's host activity's default ViewModel creation extras as a function; invoking it
 * before the fragment is attached throws through requireActivity.
 */
package co.vellezo.offerwall.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProvider(private val fragment: Fragment) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
