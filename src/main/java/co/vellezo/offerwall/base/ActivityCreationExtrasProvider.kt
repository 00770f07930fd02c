/*
 * Supplies the given activity's default ViewModel creation extras each time it is invoked, as a
 * no-argument function.
 */
package co.vellezo.offerwall.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(private val activity: ComponentActivity)
    : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
