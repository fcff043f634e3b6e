package unnamed;

import android.content.Context;

/**
 * Stand-in for starting the outside crash reporting service: uncaught exceptions are reported
 * through the given reporter, then passed on to the handler that was installed before.
 */
public class CrashInitializer {

    private static boolean installed;

    public static synchronized void init(Context context, CrashReporter reporter) {
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashReporter.log("Uncaught exception on thread " + thread.getName());
                CrashReporter.logException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        installed = true;
    }
}
