/*
 * Functional interface whose single method hands values to an RxJava FlowableSubscriber.
 */
package unnamed;

import io.reactivex.rxjava3.core.FlowableSubscriber;

@FunctionalInterface
public interface SingleSource<T> {
    void subscribe(FlowableSubscriber<? super T> subscriber);
}
