package unnamed;

import android.util.Log;

/**
 * App log. Info lines are always written; debug lines only once debug logging is switched on.
 */
public class Logger {

    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logException(Exception e) {
        Log.e("Logger", String.valueOf(e), e);
    }
}
