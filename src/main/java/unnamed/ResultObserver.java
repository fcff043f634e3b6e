/*
 * Callback set for a subscription, each item, and an error or completion signal.
 */
package unnamed;

import org.reactivestreams.Subscription;

public interface ResultObserver<T> {

    void onSubscribe( Subscription subscription);

    void onNext( T item);

    void onError( Throwable error);

    void onComplete();

}
