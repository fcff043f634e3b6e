/*
 * Logger that records events instead of printing them. Each logging call becomes a LoggingEvent
 * stamped with the time, level, delegate, name, marker and current thread name, and is appended to
 * the queue given at construction. The level-named methods use their own level, while logObject,
 * logFormatted and logException record at WARN. isDebugEnabled returns true.
 */
package unnamed;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class QueueLogger implements Logger2 {
    public Queue<LoggingEvent> events;
    public DelegateLogger delegate;

    public String name;

    public QueueLogger(DelegateLogger delegate, Queue<LoggingEvent> events) {
        this.delegate = delegate;
        // Read once here; getName returns this copy rather than asking the delegate again.
        this.name = delegate.getName();
        this.events = events;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    public final void logEvent(Level level, Marker marker, String msg,
                               Object[] args, Throwable throwable) {
        LoggingEvent loggingEvent = new LoggingEvent();
        loggingEvent.setTimestamp(System.currentTimeMillis());
        loggingEvent.setLevel(level);
        loggingEvent.setLogger(delegate);
        loggingEvent.setLoggerName(name);
        // Every method in this class passes a null marker, so addMarker receives null unless
        // logEvent or another public helper is called with a marker.
        loggingEvent.addMarker(marker);
        String threadName = Thread.currentThread().getName();
        loggingEvent.setThreadName(threadName);

        loggingEvent.setMessage(msg);
        loggingEvent.setArguments(args);
        loggingEvent.setThrowable(throwable);
        // Added only after every field has been set.
        events.add(loggingEvent);
    }

    public final void logWithArguments(Level level, Marker marker, String messagePattern,
                                       Object[] argArray) {
        Throwable throwable = ArgumentUtils.getThrowableCandidate(argArray);
        if (throwable != null) {
            // When ArgumentUtils finds a throwable among the arguments, the event gets a trimmed
            // copy of the array and the throwable in its own slot. Otherwise the original array is
            // kept and the throwable stays null.
            Object[] trimmedCopy = ArgumentUtils.trimmedCopy(argArray);
            logEvent(level, marker, messagePattern, trimmedCopy, throwable);
        } else {
            logEvent(level, marker, messagePattern, argArray, null);
        }
    }

    public final void logSingleArgument(Level level, Marker marker, String message, Object arg) {
        // Wraps the single argument in a one-element array; the throwable slot stays null even
        // when the argument is a Throwable.
        logEvent(level, marker, message, new Object[]{arg}, null);
    }

    public final void logThrowable(Level level, Marker marker, String msg,
                                   Throwable t) {
        logEvent(level, marker, msg, null, t);
    }

    @Override
    public void error(String msg) {
        logThrowable(Level.ERROR, null, msg, null);
    }

    @Override
    public void info(String msg) {
        logThrowable(Level.INFO, null, msg, null);
    }

    @Override
    public void logObject(String msg, Object object) {
        // Recorded at WARN, like logFormatted and logException.
        logSingleArgument(Level.WARN, null, msg, object);
    }

    @Override
    public void logFormatted(String format, Object... args) {
        logWithArguments(Level.WARN, null, format, args);
    }

    @Override
    public void logException(String msg, Throwable throwable) {
        logThrowable(Level.WARN, null, msg, throwable);
    }

    @Override
    public void trace(String msg) {
        logThrowable(Level.TRACE, null, msg, null);
    }

    @Override
    public void warn(String msg) {
        logThrowable(Level.WARN, null, msg, null);
    }

    @Override
    public void debug(String msg) {
        logThrowable(Level.DEBUG, null, msg, null);
    }
}
