/*
 * Hands out the activity's default ViewModel factory each time it is invoked, for places that
 * expect a factory-producing function.
 */
package co.vellezo.offerwall.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(private val activity: ComponentActivity)
    : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
