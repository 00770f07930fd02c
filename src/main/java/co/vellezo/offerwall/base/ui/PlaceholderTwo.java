/*
 * Empty final class with no fields, methods or behavior.
 */
package co.vellezo.offerwall.base.ui;

public final class PlaceholderTwo {
}
