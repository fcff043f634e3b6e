/*
 * Declares a source of Resource values looked up by CacheKey. Listeners are notified with a
 * non-null result. A second lookup also takes a nullable resource, and there are callbacks for
 * clearing and for integer state changes.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultSource {
    interface Listener {
        void onResult(@NonNull Resource<?> result);
    }

    void addListener(@NonNull Listener listener);

    @Nullable
    Resource<?> get(@NonNull CacheKey initializationCacheKey);

    @Nullable
    Resource<?> getOrCreate(@NonNull CacheKey initializationCacheKey, @Nullable Resource<?> resource);

    void onCleared();

    void onStateChanged(int state);
}
