/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a query of the SDK's stored chat data, run on a background thread:
 * its result goes to the background callback on that thread, then to the UI callback on the main
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataQuery<T> {

    /** Receives the result of the query. */
    public interface Callback<T> {
        void onResult(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Callable<T> query;
    private Callback<T> onBackground;
    private Callback<T> onUi;

    public DataQuery(Callable<T> query) {
        this.query = query;
    }

    public DataQuery<T> setPostQueryOnBackground(Callback<T> callback) {
        this.onBackground = callback;
        return this;
    }

    public DataQuery<T> setPostQueryOnUI(Callback<T> callback) {
        this.onUi = callback;
        return this;
    }

    public void execute() {
        EXECUTOR.execute(() -> {
            T result;
            try {
                result = query.call();
            } catch (Exception e) {
                result = null;
            }
            if (onBackground != null) {
                onBackground.onResult(result);
            }
            if (onUi != null) {
                final T uiResult = result;
                MAIN.post(() -> onUi.onResult(uiResult));
            }
        });
    }
}
