/*
 * Supplies the host activity's ViewModelStore, making fragment view models activity-scoped.
 * requireActivity throws if the fragment is detached.
 */
package co.vellezo.offerwall.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
