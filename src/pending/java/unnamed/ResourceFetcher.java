/*
 * Yields a FetchedResource for a DataSource and an isFirst flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public interface ResourceFetcher<R> {
    FetchedResource<R> fetch(DataSource dataSource, boolean isFirst);
}
