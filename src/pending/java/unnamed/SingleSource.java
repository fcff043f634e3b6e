package unnamed;

@FunctionalInterface
public interface SingleSource<T> {
    /**
     * Accepts subscribers of any supertype of T.
     */
    void subscribe(FlowableSubscriber<? super T> subscriber);
}
