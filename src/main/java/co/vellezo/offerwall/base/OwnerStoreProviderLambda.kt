/*
 * Wraps a ViewModelStoreOwner supplier; each call invokes the supplier again, so this class caches
 * no owner.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStoreOwner supplier
 */
internal class OwnerStoreProviderLambda(
    private val supplier: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return supplier.invoke()
    }
}
