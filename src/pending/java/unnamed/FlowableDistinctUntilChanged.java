/*
 * Relays source items downstream but drops each one whose key, taken by keySelector, the comparer
 * deems equal to the key of the item just before it. The subscriber keeps the last key and a flag
 * that marks whether any key has been seen. Both the push path and the fused poll path update this
 * state. The first item always passes, and the stored key moves on with every item, dropped ones
 * included.
 */
package unnamed;

/**
 * Filters out subsequent and repeating elements according to a comparer function.
 *
 * @param <T> the source and output value type
 * @param <K> the discrimination key type
 */
public final class FlowableDistinctUntilChanged<T, K> extends FlowableOperator<T, T> {

    public final Function3<? super T, K> keySelector;

    public final BiPredicate<? super K, ? super K> keyComparer;

    public FlowableDistinctUntilChanged(SingleSource<T> source,
                                        Function3<? super T, K> keySelector, BiPredicate<? super K, ? super K> keyComparer) {
        super(source);
        this.keySelector = keySelector;
        this.keyComparer = keyComparer;
    }

    @Override
    public void subscribeActual(FlowableSubscriber<? super T> donwnstream) {
        source.subscribe(new DistinctUntilChangedSubscriber<T, K>(donwnstream, keySelector, keyComparer));
    }


    public static final class DistinctUntilChangedSubscriber<T, K> extends BasicFusedSubscriber<T, T> {

        public final Function3<? super T, K> keySelector;

        public final BiPredicate<? super K, ? super K> comparer;

        public K last;

        public boolean hasValue;

        public DistinctUntilChangedSubscriber(FlowableSubscriber<? super T> actual, Function3<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
            super(actual);
            this.keySelector = keySelector;
            this.comparer = comparer;
        }

        @Override
        public void onNext(T t) {
            if (!done) {
                // In sourceMode 0, items are pushed and filtered here; in any other mode they pass
                // through unfiltered, because poll applies the filter.
                if (sourceMode == 0) {
                    K key;
                    try {
                        key = keySelector.apply(t);

                        if (hasValue) {
                            boolean equal = comparer.test(last, key);

                            // last moves to the new key even when the item is dropped, so each key
                            // is compared with its direct predecessor; for example, keys 1,1,2,2
                            // emit the first and third items.
                            last = key;

                            if (equal) {
                                return;
                            }
                        } else {
                            hasValue = true;
                            last = key;
                        }
                    } catch (Throwable ex) {
                        // If the selector or comparer throws, the stream ends through fail and the
                        // item is not emitted.
                        fail(ex);
                        return;
                    }
                    downstream.onNext(t);
                } else {
                    downstream.onNext(t);
                }
            }
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public T poll() throws Throwable {
            // Loops past dropped items so that one call returns the next distinct item, or null
            // once the queue is empty.
            for (; ; ) {
                T v = queue.poll();

                if (v == null) {
                    return null;
                }

                K key = keySelector.apply(v);

                if (!hasValue) {
                    hasValue = true;
                    last = key;
                    return v;
                }

                if (!comparer.test(last, key)) {
                    last = key;
                    return v;
                }
                last = key;
            }
        }
    }

}
