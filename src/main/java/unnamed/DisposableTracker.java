/*
 * Contract for adding, removing and checking RxJava Disposable instances, where each call returns
 * a boolean.
 */
package unnamed;

public interface DisposableTracker {

    boolean track(io.reactivex.rxjava3.disposables.Disposable disposable);

    boolean untrack(io.reactivex.rxjava3.disposables.Disposable disposable);

    boolean isTracked(io.reactivex.rxjava3.disposables.Disposable disposable);
}
