package co.vellezo.offerwall.base;

/**
 * value is fixed at construction; flag starts false and may change later.
 */
public final class ValueHolder<T> {
    public final T value;

    public boolean flag;

    public ValueHolder(T value) {
        this.value = value;
    }
}
