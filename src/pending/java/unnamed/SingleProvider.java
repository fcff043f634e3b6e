/*
 * Interface with a single method, provide, which returns a ValueStream of T.
 */
package unnamed;

public interface SingleProvider<T> {

    ValueStream<T> provide();
}
