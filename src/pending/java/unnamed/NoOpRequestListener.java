/*
 * Shared do-nothing singletons: the listener's onResourceReady always returns false, and the
 * fetcher returns the one EMPTY_LISTENER for any data source. The unchecked casts in fetch and
 * emptyFactory let one instance serve every R, since neither class uses its type parameter.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public class NoOpRequestListener<R> implements Resource2<R> {
    public static final NoOpRequestListener<?> EMPTY_LISTENER = new NoOpRequestListener<>();
    public static final ResourceFetcher<?> EMPTY_FACTORY = new NoOpTransitionFactory<>();

    public static class NoOpTransitionFactory<R> implements ResourceFetcher<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Resource2<R> fetch(DataSource dataSource, boolean isFirstResource) {
            return (Resource2<R>) EMPTY_LISTENER;
        }
    }

    @Override
    public boolean onResourceReady(final R resource, final Resource2.Callback callback) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <R> ResourceFetcher<R> emptyFactory() {
        return (ResourceFetcher<R>) EMPTY_FACTORY;
    }
}
