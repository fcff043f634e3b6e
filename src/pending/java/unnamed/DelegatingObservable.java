/*
 * Forwards each subscription straight to the wrapped source, so observers get exactly what the
 * source emits.
 */
package unnamed;

public final class DelegatingObservable<T> extends BaseObservable<T> {
    public final Source<? extends T> source;

    public DelegatingObservable(Source<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
