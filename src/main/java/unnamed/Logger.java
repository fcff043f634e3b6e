/*
 * Static facade over android.util.Log in which the many alias names all funnel into a few core
 * methods: debug(String, String) and the two verbose writers for the gated levels, info, warn and
 * error for the ungated ones, and logException for crash reporting. Every method is static and
 * shares one volatile debug flag, which starts false, so nothing at debug or verbose level reaches
 * logcat until a setter turns it on. Tags and messages of any type are turned into text with
 * String.valueOf, so a null tag or message is written as "null" rather than failing.
 */
package unnamed;

import android.util.Log;

/**
 * App log. Info, warning and error lines are always written; debug and verbose lines only once
 * debug logging is switched on (setDebug, or setReleaseMode(false)). The report and exception
 * calls also hand the throwable to the crash reporter.
 */
public class Logger {

    /**
     * Tag of every call that takes no tag, except the exception calls, which write under "Logger".
     */
    private static final String DEFAULT_TAG = "Gett";

    /**
     * Volatile so that a change made on one thread is seen by logging calls on any other thread
     * without locking.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** Release builds write no debug lines. */
    public static void setReleaseMode(boolean releaseMode) {
        // Both setters write the same flag, so the last call decides: setReleaseMode(true)
        // followed by setDebug(true) leaves debug lines on.
        debug = !releaseMode;
    }

    // Debug level

    public static void log(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void log(Throwable throwable) {
        // Writes the throwable's own text as the message, with its stack trace; a null throwable
        // is written as "null".
        if (debug) {
            Log.d(DEFAULT_TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void log(Object tag, String message) {
        // The Object tag makes this resolve to debug(Object, Object), which turns the tag into
        // text.
        debug(tag, message);
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        // Core of every debug-level alias: when the flag is off, the line is dropped before any
        // text is built for it.
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(Object tag, Object message) {
        // Chosen when the tag or message is not statically a String; both go through
        // String.valueOf and then on to the String overload.
        debug(String.valueOf(tag), String.valueOf(message));
    }

    public static void d(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void d(Object tag, String message) {
        debug(tag, message);
    }

    public static void a(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void c(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logD(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logDebug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logEvent(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logEnd(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logr(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logWithTag(Object tag, String message) {
        debug(tag, message);
    }

    public static void logTagged(Object tag, String message) {
        debug(tag, message);
    }

    public static void logEventWithTag(Object tag, String message) {
        debug(tag, message);
    }

    public static void logUrl(Object url, Object message) {
        // The message comes first and the url second: logUrl("/rides", "GET") writes "GET /rides".
        debug(DEFAULT_TAG, message + " " + url);
    }

    public static void logRequest(Object url, Object headers, Object method, Object body) {
        // The text is assembled before the flag is checked, so the headers and body are
        // stringified even when the line is then dropped.
        debug(DEFAULT_TAG, "request " + method + " " + url + " headers: " + headers + " body: " + body);
    }

    public static void logResponse(Object url, int method, int code, String body) {
        // The method is an int here and is written as a number.
        debug(DEFAULT_TAG, "response " + method + " " + url + " code: " + code + " body: " + body);
    }

    public static void v(String message) {
        if (debug) {
            Log.v(DEFAULT_TAG, String.valueOf(message));
        }
    }

    public static void v(Object tag, String message) {
        // A tagged verbose line goes through trace rather than v(String), so that it keeps its own
        // tag; the same flag gates it.
        trace(tag, message);
    }

    public static void trace(String message) {
        v(message);
    }

    public static void trace(Object tag, String message) {
        if (debug) {
            Log.v(String.valueOf(tag), String.valueOf(message));
        }
    }

    public static void breadcrumb(String message) {
        debug(DEFAULT_TAG, message);
        // The crash reporter gets the message even when debug is off; only the logcat line depends
        // on the flag.
        CrashReporter.log(message);
    }

    // Info level

    public static void info(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(Object tag, Object message) {
        info(String.valueOf(tag), String.valueOf(message));
    }

    public static void i(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void i(Object tag, String message) {
        info(tag, message);
    }

    public static void logI(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void logInfo(String message) {
        info(DEFAULT_TAG, message);
    }

    // Warning level

    public static void warn(String message) {
        warn(DEFAULT_TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(Throwable throwable, String message) {
        // The throwable comes first so that this overload is not confused with warn(String,
        // String).
        Log.w(DEFAULT_TAG, String.valueOf(message), throwable);
    }

    public static void warn(Object tag, Object message) {
        warn(String.valueOf(tag), String.valueOf(message));
    }

    public static void w(String message) {
        warn(DEFAULT_TAG, message);
    }

    public static void w(Throwable throwable, String message) {
        warn(throwable, message);
    }

    public static void w(Object tag, String message) {
        warn(tag, message);
    }

    public static void warning(String message) {
        warn(DEFAULT_TAG, message);
    }

    public static void warning(Object tag, String message) {
        warn(tag, message);
    }

    public static void logWarning(String message) {
        warn(DEFAULT_TAG, message);
    }

    // Error level

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message), throwable);
    }

    public static void error(Object tag, Object message) {
        error(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void e(Object tag, String message) {
        error(tag, message);
    }

    public static void logError(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }

    public static void logError(Object tag, String message) {
        error(tag, message);
    }

    /** A failed request: its url, its method and what went wrong. */
    public static void logError(Object url, Object method, String message) {
        // logError("/rides", "POST", "timeout") writes "POST /rides: timeout" at error level under
        // the default tag.
        error(DEFAULT_TAG, method + " " + url + ": " + message);
    }

    public static void logThrowable(Throwable throwable) {
        error(throwable);
    }

    // Exceptions: written to the log and handed to the crash reporter

    public static void logException(Throwable throwable) {
        // Not gated by the flag: exceptions are always written and always recorded.
        Log.e("Logger", String.valueOf(throwable), throwable);
        CrashReporter.recordException(throwable);
    }

    public static void logException(Throwable throwable, String message) {
        Log.e("Logger", String.valueOf(message), throwable);
        CrashReporter.recordException(throwable);
    }

    public static void exception(Throwable throwable) {
        logException(throwable);
    }

    public static void report(Throwable throwable) {
        logException(throwable);
    }

    public static void reportException(Throwable throwable) {
        logException(throwable);
    }

    public static void reportError(String message, String details) {
        error(DEFAULT_TAG, message + " " + details);
        // A plain message has no throwable to record, so one is created here; its stack trace is
        // captured at construction and therefore points into this method, not at the caller's
        // failure.
        CrashReporter.recordException(new IllegalStateException(message + " " + details));
    }
}
