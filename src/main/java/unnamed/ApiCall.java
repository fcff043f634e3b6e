package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import java.util.concurrent.Callable;

/**
 * One call of the legacy server API that a use case runs when it executes it (ServerUseCase
 * .executeCall): the call is made once, on the caller's thread, and its outcome kept; result() is
 * the data of that outcome.
 */
public class ApiCall<T> {

    private final Callable<ResultHolder<T>> call;
    private ResultHolder<T> outcome;

    public ApiCall(Callable<ResultHolder<T>> call) {
        this.call = call;
    }

    /** Makes the call (the first time only) and returns its outcome; a call that throws gives an error outcome. */
    public synchronized ResultHolder<T> execute() {
        if (outcome == null) {
            try {
                outcome = call.call();
            } catch (Exception e) {
                Logger.logException(e);
                outcome = new ResultHolder<>();
                outcome.setError(new ApiException(0, e.getMessage(), null));
            }
        }
        return outcome;
    }

    /** The data of the call's outcome; null before the call is made or when it failed. */
    public synchronized T result() {
        return outcome != null ? outcome.getData() : null;
    }
}
