/*
 * Formats diagnostic messages and writes them to Crashlytics and, while the static enabled flag is
 * set, to logcat. Free-text messages are prefixed with details of one frame of the current
 * thread's stack. Request and response lines add a URL trimmed by sanitizeUrl and a body
 * re-serialized by prettyPrintJson. Every path ends in logMessage, which splits long text for
 * logcat.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public class GettLogger {
    public static FirebaseCrashlytics crashlytics;
    /**
     * Controls only the logcat output in logMessage. setEnabled stores the requested value only
     * when isProduction returns false, and stores false otherwise.
     */
    public static boolean enabled = false;

    static {
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    public static boolean isProduction() {
        return true;
    }

    public static boolean isVerbose() {
        return false;
    }

    public static void setEnabled(boolean enable) {
        if (isProduction()) {
            enabled = false;
        } else {
            enabled = enable;
        }

    }

    public static void logInfo(String text) {
        logMessage(buildLogMessage(text));
    }

    public static void logWithDetails(String description, String details) {
        logMessage(buildLogMessageWithDetails(description, details));
    }

    public static synchronized void logRequest(String urlStr, String uuid, String requestType, String requestBody) {
        String callerInfo = getCallerInfoUpper(7, false);

        // A null or empty body prints as "[Body] empty" rather than as the empty string
        // prettyPrintJson would return.
        logMessage("Server Request | " + callerInfo + " ---> \n[" + requestType + "] " + sanitizeUrl(urlStr)
                + "\n[Request Id] " + uuid + "\n"
                + (TextUtils.isEmpty(requestBody) ? "[Body] empty" : "[Body] " + prettyPrintJson(requestBody)));
    }

    public static synchronized void logResponse(String urlStr, String uuid, int code, String responseBody) {
        logMessage("Server Response ---> \n[" + uuid + "] " + sanitizeUrl(urlStr)
                + "\n[Response Code] " + code + "\n[Body] " + prettyPrintJson(responseBody));
    }

    public static String sanitizeUrl(String urlStr) {
        return isVerbose() ? urlStr : urlStr.replaceAll("(.*\\d\\/)", "").replaceAll("(\\?.*)", "");
    }

    public static String getCallerInfo(int stackTraceIndex, boolean includeClassName) {
        String className = "";
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // An index beyond the stack, or any exception while reading the frame, makes the
            // method return an empty string.
            if (stackTrace.length > stackTraceIndex) {
                StackTraceElement traceElement = stackTrace[stackTraceIndex];
                String fullClassName = traceElement.getClassName();
                // Keeps the simple class name, so "a.b.Foo" becomes "Foo". With no dot,
                // lastIndexOf returns -1 and the whole name is kept.
                className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String sourceName = traceElement.getFileName();
                String methodName = traceElement.getMethodName();
                String lineNumberString = String.valueOf(traceElement.getLineNumber());

                String classPart = (includeClassName ? className + " | " : "");
                String methodPart = methodName + "(" + sourceName + ":" + lineNumberString + ")";

                return classPart + methodPart;
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    public static String getCallerInfoUpper(int i, boolean b) {
        return getCallerInfo(i, b).toUpperCase();
    }

    public static String buildLogMessage(String text) {
        return getCallerInfo(5, true) + " | " + text;
    }

    public static String buildLogMessageWithDetails(String description, String details) {
        return getCallerInfo(5, true) + " | " + description + " | " + details;
    }

    public static String prettyPrintJson(String uglyJsonString) {
        String jsonString = "";
        try {
            if (!TextUtils.isEmpty(uglyJsonString)) {
                // toString without an indent argument re-serializes the JSON compactly on one
                // line. Text that fails to parse is returned unchanged, and null or empty input
                // gives an empty string.
                jsonString = new JSONObject(uglyJsonString).toString();
            }
        } catch (Exception e) {
            jsonString = uglyJsonString;
        }
        return jsonString;
    }

    public static void logMessage(String text) {
        if (enabled) {
            // Split long messages into 4000-character chunks for logcat
            if (text.length() > 4000) {
                Log.d("GettLogger", text.substring(0, 4000));
                // A 9000-character text logs to logcat as chunks of 4000, 4000 and 1000. Each
                // nested call also reaches the Crashlytics line, so Crashlytics gets the 1000-,
                // 5000- and 9000-character strings, in that order.
                logMessage(text.substring(4000));
            } else {
                Log.d("GettLogger", text);
            }
        }

        crashlytics.log(text);
    }
}
