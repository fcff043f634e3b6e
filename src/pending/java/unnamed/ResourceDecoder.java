/*
 * Decoder contract: canHandle tests a source with its options, and decode builds a possibly null
 * Resource at the requested size.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean canHandle(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height,
                       @NonNull Options options) throws IOException;
}
