/*
 * Extends Observer3 with a boolean-returning tryError, a settable Cancellable and a disposed
 * check.
 */
package unnamed;

public interface DisposableEmitter<T> extends Observer3<T> {
    boolean tryError(Throwable error);

    void setDisposable(Cancellable disposable);

    boolean isDisposed();
}
