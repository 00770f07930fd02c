package co.vellezo.offerwall.base;

/**
 * value is fixed at construction; flag starts false and may change later.
 */
public final class ValueHolder {
    public final Object value;

    public boolean flag;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
