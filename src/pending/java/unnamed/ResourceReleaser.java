package unnamed;

import android.content.res.TypedArray;

import java.util.concurrent.ExecutorService;

/**
 * Utility class used to release resources
 */
public final class ResourceReleaser {

    /**
     * Releases the resource in the way that fits its type.
     *
     * @param resource The resource to be released
     */
    public static void release(Object resource) {
        // Call the appropriate release method based on the resource type
        if (resource instanceof AutoCloseable autoCloseable) {
            // For Closeable/AutoCloseable resources
            releaseCloseable(autoCloseable);
        } else if (resource instanceof ExecutorService executorService) {
            // For ExecutorService resources
            releaseExecutor(executorService);
        } else if (resource instanceof TypedArray typedArray) {
            // For TypedArray resources
            releaseTypedArray(typedArray);
        } else {
            // Null and unmatched types end up here, because instanceof is false for null. The
            // checks run in order, so an object that is both AutoCloseable and an ExecutorService
            // or TypedArray is closed, not shut down or recycled.
            FallbackReleaser.release(resource);
        }
    }

    /**
     * Releases an AutoCloseable resource, such as FileInputStream, BufferedReader, etc.
     * Any failure while closing is passed on to the caller unchanged.
     *
     * @param autoCloseable The AutoCloseable resource to be closed
     */
    private static void releaseCloseable(AutoCloseable autoCloseable) {
        try {
            autoCloseable.close();
        } catch (Exception e) {
            // Rethrown as is, without declaring or wrapping checked exceptions
            throw ResourceReleaser.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Releases an ExecutorService by shutting it down.
     *
     * @param executorService The ExecutorService to be shut down
     */
    private static void releaseExecutor(ExecutorService executorService) {
        ExecutorShutdown.shutdown(executorService);
    }

    /**
     * Releases a TypedArray resource, which is typically obtained from Resources
     * and should be recycled when no longer needed to avoid memory leaks.
     *
     * @param typedArray The TypedArray to be recycled
     */
    private static void releaseTypedArray(TypedArray typedArray) {
        // Return the TypedArray to the system for reuse
        typedArray.recycle();
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception escapes
     * undeclared. The cast is erased at runtime, so the original exception is thrown. The return
     * type only lets callers write throw; it never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
