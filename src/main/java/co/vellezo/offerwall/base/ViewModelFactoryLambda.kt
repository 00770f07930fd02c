/*
 * Picks the ViewModelProvider.Factory for a lazily resolved owner. It uses the owner's default
 * factory when the owner implements HasDefaultViewModelProviderFactory, and otherwise the
 * fragment's default factory.
 */
package co.vellezo.offerwall.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * ViewModelProvider.Factory 반환 함수 클래스.
 */
internal class ViewModelFactoryLambda(
    private val fragment: Fragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the Lazy here delays creating the owner until a factory is first asked for.
        val owner = lazyOwner.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
