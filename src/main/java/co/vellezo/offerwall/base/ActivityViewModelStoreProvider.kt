/*
 * Returns the activity's own ViewModelStore when invoked, so ViewModels kept there share the
 * activity's lifetime.
 */
package co.vellezo.offerwall.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val activity: ComponentActivity)
    : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
