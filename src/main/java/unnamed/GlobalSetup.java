package unnamed;

import android.os.SystemClock;

/**
 * Marks the point in application start-up after which the app's own services are set up, once per
 * process.
 */
public class GlobalSetup {

    private static long startedAt;

    public static synchronized void run() {
        if (startedAt != 0) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        Logger.debug("GlobalSetup", "startup at " + startedAt);
    }
}
