/*
 * Returns the host activity's default ViewModel factory, not the fragment's own; requireActivity
 * throws if the fragment is not attached.
 */
package co.vellezo.offerwall.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class FragmentViewModelFactoryProvider(private val fragment: Fragment)
    : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
