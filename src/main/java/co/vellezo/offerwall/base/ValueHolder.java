package co.vellezo.offerwall.base;

/**
 * value is fixed at construction; handled starts false and may change later.
 */
public final class ValueHolder<T> {
    public final T value;

    public boolean handled;

    public ValueHolder(T value) {
        this.value = value;
    }
}
