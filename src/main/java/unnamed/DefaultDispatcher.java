package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dispatcher the use-case executor runs its use cases on: work goes to a small pool of
 * background threads, and results are handed back on the main thread.
 */
public class DefaultDispatcher implements Executor {

    private static final int POOL_SIZE = 4;

    private final ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs the work on a background thread. */
    @Override
    public void execute(Runnable work) {
        pool.execute(work);
    }

    /** Runs the result delivery on the main thread. */
    public void postToMain(Runnable delivery) {
        mainHandler.post(delivery);
    }
}
