/*
 * Shared stateless instance: subscribing through f1 hands the observer an empty disposable and
 * completes it at once, emitting no items, and get returns null.
 */
package unnamed;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class EmptyObservable extends W92<Object> implements oR2<Object> {

    public static final W92<Object> INSTANCE = new EmptyObservable();

    @Override
    public void f1(Ha2<? super Object> observer) {
        EmptyDisposable.complete(observer);
    }

    @Override
    public Object get() {
        return null;
    }
}
