package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside crash reporting service: writes reports to the log instead of
 * sending them. Custom keys and the user phone are kept and written with every exception.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    private static final Map<String, String> customKeys = new LinkedHashMap<>();
    private static String userPhone;

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception " + context(), throwable);
    }

    public static void recordException(Throwable throwable) {
        logException(throwable);
    }

    public static synchronized void setUserPhone(String phone) {
        userPhone = phone;
    }

    public static synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    private static synchronized String context() {
        return "[user phone: " + userPhone + ", keys: " + customKeys + "]";
    }
}
