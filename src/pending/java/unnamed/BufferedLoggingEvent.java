/*
 * Collects the parts of one logging event through setters. Each setter overwrites a public field
 * with no checks, so a later call replaces the earlier value. The fields can be read directly, and
 * getLogger also returns the logger.
 */
package unnamed;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class BufferedLoggingEvent implements LogEvent {
    public String message;
    public String loggerName;
    public long timestamp;
    public Throwable throwable;
    public EventLogger logger;
    public String threadName;
    public Object[] arguments;
    public Level level;

    public EventLogger getLogger() {
        return logger;
    }

    public void addMarker(Marker o) {
        // Markers are not kept
    }

    public void setMessage(String s) {
        message = s;
    }

    public void setArguments(Object[] objects) {
        // The array is stored by reference, so later changes made by the caller show in this
        // event.
        arguments = objects;
    }

    public void setLoggerName(String s) {
        loggerName = s;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setLogger(EventLogger logger) {
        this.logger = logger;
    }

    public void setThreadName(String s) {
        threadName = s;
    }
}
