/*
 * A ResultObserver whose subscribe callback receives a reactive-streams Subscription.
 */
package unnamed;

import org.reactivestreams.Subscription;

public interface Binder<T> extends ResultObserver<T> {

    @Override
    void onSubscribe(Subscription s);
}
