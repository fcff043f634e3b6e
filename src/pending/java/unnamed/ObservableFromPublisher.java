package unnamed;

/**
 * Subscribes to a source and relays its signals to a downstream subscriber;
 * requests are ignored and cancellation disposes the upstream.
 * @param <T> the value type
 */
public final class ObservableFromPublisher<T> extends BaseObservable<T> {

    public final SingleSource<T> source;

    public ObservableFromPublisher(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        source.subscribe(new PublisherSubscriberAdapter<>(observer));
    }

    /**
     * Acts as the subscriber to the source and also as the subscription handed to the downstream.
     */
    public static final class PublisherSubscriberAdapter<T> implements FlowableSubscriber<T>, Subscription {

        public final ResultObserver<? super T> downstream;

        public io.reactivex.rxjava3.disposables.a disposable;

        public PublisherSubscriberAdapter(ResultObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        // Methods of subscription

        @Override
        public void request(long n) {
            // Requests are ignored.
        }

        @Override
        public void cancel() {
            // The disposable is set only in onSubscribe, so this must not be called before then.
            disposable.dispose();
        }

        // methods of subscriber

        @Override
        public void onSubscribe(io.reactivex.rxjava3.disposables.a d) {
            // The disposable is stored before the downstream is notified, so the downstream may
            // cancel from inside its own onSubscribe.
            this.disposable = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T item) {
            downstream.onNext(item);
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
