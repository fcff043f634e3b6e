package unnamed;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serializes onNext with terminal signals through a shared wip counter. Only the caller that
 * raises wip from 0 delivers; the others leave an increment for the active emitter to notice.
 */
public final class ConcurrentEmitUtils {

    // Drain observer
    public static void drainSingleObserver(ValueObserver<?> observer, AtomicInteger wip, AtomicThrowable errors) {
        // wip is never decremented after a terminal increment, so it stays non-zero and later
        // emissions are dropped.
        if (wip.getAndIncrement() == 0) {
            errors.f(observer);
        }
    }

    // Drain subscriber
    public static void drainSubscriber(ResultObserver<?> subscriber, AtomicInteger wip, AtomicThrowable errors) {
        if (wip.getAndIncrement() == 0) {
            errors.g(subscriber);
        }
    }

    // Drain observer with error
    public static void addErrorAndDrainObserver(ValueObserver<?> observer, Throwable ex, AtomicInteger wip, AtomicThrowable errors) {
        // The error is recorded before draining; when errors.c(ex) returns false, nothing is
        // delivered.
        if (errors.c(ex) && wip.getAndIncrement() == 0) {
            errors.f(observer);
        }
    }

    // Drain subscriber with error
    public static void addErrorAndDrainSubscriber(ResultObserver<?> subscriber, Throwable ex, AtomicInteger wip, AtomicThrowable errors) {
        if (errors.c(ex) && wip.getAndIncrement() == 0) {
            errors.g(subscriber);
        }
    }

    // Emit next checked with Observer
    public static <T> void emitNextObserver(ValueObserver<? super T> observer, T item, AtomicInteger wip, AtomicThrowable errors) {
        // check for concurrent or prior teardown
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            // Delivered while wip is 1, so concurrent terminal calls only increment and do not
            // deliver alongside this onNext.
            observer.onNext(item);

            // a terminal signal arrived while emitting: deliver it now
            if (wip.decrementAndGet() != 0) {
                errors.f(observer);
            }
        }
    }

    // Emit next checked with Subscriber
    public static <T> boolean emitNextSubscriber(ResultObserver<? super T> subscriber, T item, AtomicInteger wip, AtomicThrowable errors) {
        // check for concurrent or prior teardown
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(item);

            // a terminal signal arrived while emitting: deliver it now
            if (wip.decrementAndGet() != 0) {
                errors.g(subscriber);
                // false tells the caller the stream has terminated during this emission.
                return false;
            }
            return true;
        }
        // Also false when another call holds wip or a terminal signal was already taken; the item
        // is dropped.
        return false;
    }
}
