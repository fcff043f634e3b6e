/*
 * Drops the first skipCount items from a source and forwards the rest, along with completion and
 * errors, to the subscriber. Each subscription builds its own SkipObserver with a fresh countdown,
 * so subscribers skip independently. dispose and isDisposed go to the upstream handle received in
 * onSubscribe.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class ObservableSkip<T> extends FlowableOperator<T, T> {
    public final long skipCount;

    public static final class SkipObserver<T> implements FlowableSubscriber<T>, Disposable {
        public Disposable upstream;
        public final FlowableSubscriber<? super T> downstream;
        public long remaining;

        public SkipObserver(FlowableSubscriber<? super T> downstream, long j) {
            this.downstream = downstream;
            this.remaining = j;
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a second upstream, so downstream receives onSubscribe with this
            // observer only once.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T item) {
            // Drop items until the skip count is used up
            long j = this.remaining;
            // With a count of 2 and items a, b, c, the items a and b bring remaining down to 0 and
            // c is forwarded; a count of 0 forwards every item.
            if (j != 0) {
                this.remaining = j - 1;
            } else {
                this.downstream.onNext(item);
            }
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }
    }

    public ObservableSkip(SingleSource<T> source, long j) {
        super(source);
        this.skipCount = j;
    }

    @Override
    public void subscribeActual(FlowableSubscriber<? super T> observer) {
        this.source.subscribe(new SkipObserver<>(observer, this.skipCount));
    }
}
