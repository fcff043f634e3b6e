package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public interface FileCache {

    /**
     * Applied to an entry's file, which callers must pass as non-null; it returns whether that
     * file is usable.
     */
    interface Validator {
        boolean isValid(@NonNull File file);
    }

    /** Creates a {@link FileCache}. */
    public interface Builder {

        /** Returns a new {@link FileCache}, or {@code null} if none could be created. */
        @Nullable
        FileCache build();
    }

    /**
     * Stores an entry for the given key.
     *
     * @param key The key of the entry.
     * @param validator Used on the entry's {@link File}.
     */
    void put(CacheKey key, Validator validator);

    /**
     * Returns the cached {@link File} for the given key, or {@code null} if there is none.
     *
     * @param key The key of the entry.
     */
    @Nullable
    File getFile(CacheKey key);
}
