/*
 * Stand-in for the logger of the EvdeDex in-app chat SDK (not served by any registry): writes the
 * SDK copy's lines to the Android log, each under its tag, with the error code in front where one
 * is given. Lines below the level set with setLogLevel are dropped (DEBUG by default). Message
 * content passed through mask/format is hidden (same length in '*'). Replaces the SDK's
 * com.evdedex.infra.log.AppLogger; instance, logger and INSTANCE are the names the copy reaches it by.
 * The last lines written are kept (at most 200) for the SDK's error reports (getLogSnapshot).
 */
package com.evdedex.infra.log;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.evdedex.infra.errors.ErrorCode;

public final class AppLogger {

    public static final AppLogger instance = new AppLogger();
    public static final AppLogger logger = instance;
    public static final AppLogger INSTANCE = instance;

    private static volatile LogLevel level = LogLevel.DEBUG;

    private static final int SNAPSHOT_SIZE = 200;
    private static final Deque<LogLevel> LINE_LEVELS = new ArrayDeque<>();
    private static final Deque<String> LINES = new ArrayDeque<>();

    private AppLogger() {
    }

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel == null ? LogLevel.DEBUG : logLevel;
    }

    private static boolean enabled(LogLevel lineLevel) {
        return lineLevel.ordinal() >= level.ordinal();
    }

    private static synchronized void keep(LogLevel lineLevel, String tag, String message) {
        if (LINES.size() == SNAPSHOT_SIZE) {
            LINES.removeFirst();
            LINE_LEVELS.removeFirst();
        }
        LINES.addLast(System.currentTimeMillis() + " " + lineLevel + " " + tag + ": " + message);
        LINE_LEVELS.addLast(lineLevel);
    }

    /** The kept lines of this level and above, oldest first. */
    public static synchronized List<String> getLogSnapshot(LogLevel minimum) {
        List<String> snapshot = new ArrayList<>();
        java.util.Iterator<LogLevel> levels = LINE_LEVELS.iterator();
        for (String line : LINES) {
            if (levels.next().ordinal() >= minimum.ordinal()) {
                snapshot.add(line);
            }
        }
        return snapshot;
    }

    public static void verbose(String tag, String message) {
        if (enabled(LogLevel.VERBOSE)) {
            Log.v(tag, String.valueOf(message));
            keep(LogLevel.VERBOSE, tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled(LogLevel.DEBUG)) {
            Log.d(tag, String.valueOf(message));
            keep(LogLevel.DEBUG, tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled(LogLevel.INFO)) {
            Log.i(tag, String.valueOf(message));
            keep(LogLevel.INFO, tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        if (enabled(LogLevel.WARNING)) {
            Log.w(tag, String.valueOf(message));
            keep(LogLevel.WARNING, tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled(LogLevel.ERROR)) {
            Log.e(tag, String.valueOf(message), throwable);
            keep(LogLevel.ERROR, tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void error(String tag, ErrorCode code, String message) {
        error(tag, code, message, null);
    }

    public static void error(String tag, ErrorCode code, String message, Throwable throwable) {
        error(tag, code + ": " + message, throwable);
    }

    /** A debug line (the infra core's name for it). */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, ErrorCode code, String message) {
        error(tag, code, message, null);
    }

    public static void log(String tag, ErrorCode code, String message, Throwable throwable) {
        error(tag, code, message, throwable);
    }

    /** The text hidden for the log: as many '*' as it has characters. */
    public static String mask(Object text) {
        if (text == null) {
            return "null";
        }
        char[] hidden = new char[String.valueOf(text).length()];
        java.util.Arrays.fill(hidden, '*');
        return new String(hidden);
    }

    public static String format(Object text) {
        return mask(text);
    }
}
