package unnamed;

import com.veldevia.android.legacy.GettApplication;

/**
 * One use-case request of the legacy pickup screen (the presenter's mCache, made by the view's
 * createCache()): execute runs the use case on the application's UseCaseExecutor, as the legacy
 * pickup fragments do with their RequestHandle, and this object is that request's handle, so
 * cancel() or clear() drops a response that has not been delivered yet (a newer request replaced
 * it or the screen was reset).
 */
public class Cache extends RequestHandle {

    /** Receives the use case's response on the main thread (the presenter overrides onResult). */
    public interface Callback<T> extends UseCaseExecutor.UseCaseResponseCallback<T> {
    }

    /**
     * Runs a new instance of useCaseClass with request. owner is what the caller ties the request
     * to (the view's lifecycle owner, its request tag or this handle); the callers check the view
     * themselves when the response arrives, so only this handle decides whether it is delivered.
     */
    @SuppressWarnings("rawtypes")
    public <Request> void execute(Request request, Class<? extends UseCase> useCaseClass, Callback<?> callback, Object owner) {
        UseCaseExecutor executor = GettApplication.getInstance().getServiceRegistry().getService(UseCaseExecutor.class);
        executor.execute(request, useCaseClass, callback, this);
    }

    /** The same as cancel(): the presenter clears its request when the screen is reset. */
    public void clear() {
        cancel();
    }
}
