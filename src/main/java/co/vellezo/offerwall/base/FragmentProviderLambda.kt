/*
 * Supplies one fixed Fragment as a function, returning the same instance on every call.
 */
package co.vellezo.offerwall.base

import androidx.fragment.app.Fragment

/**
 * Fragment 제공 함수 클래스.
 */
internal class FragmentProviderLambda(
    val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
