/*
 * Returns the ViewModelStore of a lazily resolved owner; the owner is created on the first call
 * and reused on later calls.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelStore 반환 함수 클래스.
 */
internal class ViewModelStoreLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazyOwner.value.viewModelStore
    }
}
