/*
 * Adds an observe variant on MutableLiveData that skips null values, so the callback only ever
 * gets non-null values while the owner is active.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <T> MutableLiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, onChanged: (T) -> Unit) {
    observe(lifecycleOwner, Observer { invokeIfNonNull(onChanged, it) })
}

private fun <T> invokeIfNonNull(onChanged: (T) -> Unit, value: T?) {
    if (value != null) {
        onChanged(value)
    }
}
