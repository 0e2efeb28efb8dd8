/*
 * Empty generic interface over a value type T; it declares no methods.
 */
package app.animation;

public interface ValueSlot<T> {

}
