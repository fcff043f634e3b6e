/*
 * Declares callbacks for subscribing with a Cancellable, for a success value, for disposal and for
 * errors; onError returns a boolean.
 */
package unnamed;

public interface ResultCallback<T> {
    void onSubscribe(Cancellable cancellable);
    void onSuccess(T t);
    void onDispose();
    boolean onError(Throwable throwable);
}
