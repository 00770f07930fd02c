package co.vellezo.offerwall.base

import androidx.lifecycle.Observer

/** A one-time event: the same value with its flag. */
typealias Event<T> = ValueHolder<T>

/** Hands each event's value on once; the holder's flag marks it handled. */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<ValueHolder<T>> {
    override fun onChanged(value: ValueHolder<T>) {
        if (!value.handled) {
            value.handled = true
            onEvent(value.value)
        }
    }
}
