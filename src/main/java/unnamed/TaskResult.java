package unnamed;

import com.veldevia.android.legacy.api.ApiException;

/**
 * The outcome of a background request: its data, or its error (with the server's code); cancelled when the request
 * was dropped before it answered.
 */
public class TaskResult {
    private final Object data;
    private final ApiException error;
    private final boolean cancelled;

    public TaskResult(Object data, ApiException error, boolean cancelled) {
        this.data = data;
        this.error = error;
        this.cancelled = cancelled;
    }

    public Object getData() {
        return data;
    }

    public ApiException getError() {
        return error;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
