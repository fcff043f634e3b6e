/*
 * For each downstream observer, subscribes a FilterSubscriber to the upstream source. Items are
 * never dropped. In normal mode an item goes downstream first and then to the consumer. In fused
 * mode, poll hands each dequeued item to the consumer before returning it to whoever is pulling.
 */
package unnamed;

/**
 * Passes each item downstream and then hands it to a consumer.
 */
public final class FilterObservable<T> extends UpstreamOperator<T, T> {

    public final ItemConsumer<? super T> predicate;

    public FilterObservable(StreamSource<T> source, ItemConsumer<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    public static final class FilterSubscriber<T> extends BasicFusedSubscriber<T, T> {

        public final ItemConsumer<? super T> predicate;

        public FilterSubscriber(StreamObserver<? super T> downstream, ItemConsumer<? super T> predicate) {
            super(downstream);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
            // Mode 0 means no fusion; in fused modes the consumer is called from poll instead. A
            // throw from the consumer is routed to fail rather than propagated.
            if (this.sourceMode == 0) {
                try {
                    predicate.accept(t);
                    return;
                } catch (Throwable err) {
                    fail(err);
                    return;
                }
            }
        }

        @Override
        public T poll() throws Throwable {
            T v = queue.poll();
            // A null means the queue is empty, so the consumer only sees real items. A throw from
            // the consumer propagates out of poll.
            if (v != null) {
                predicate.accept(v);
            }
            return v;
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveFusion(mode);
        }
    }

    @Override
    public void subscribeActual(StreamObserver<? super T> downstream) {
        source.subscribe(new FilterSubscriber<T>(downstream, predicate));
    }
}
