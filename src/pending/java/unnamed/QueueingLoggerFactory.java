/*
 * Hands out one EventLogger per name, all writing to a single shared event queue, and keeps them
 * in a map so repeated lookups return the same logger.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.ILoggerFactory;

public class QueueingLoggerFactory implements ILoggerFactory {

    public final LinkedBlockingQueue<LoggingEvent> eventQueue = new LinkedBlockingQueue<>();
    public final Map<String, EventLogger> loggers = new HashMap<>();

    public boolean closed = false;

    @Override
    public synchronized Logger2 getLogger(String name) {
        EventLogger logger = loggers.get(name);
        if (logger == null) {
            // Each logger receives the closed flag as it stands at creation, so a later close does
            // not change loggers already handed out.
            logger = new EventLogger(name, eventQueue, closed);
            loggers.put(name, logger);
        }
        return logger;
    }

    public synchronized void reset() {
        // Empties both the map and the queue but leaves closed as it is.
        loggers.clear();
        eventQueue.clear();
    }

    public LinkedBlockingQueue<LoggingEvent> getEventQueue() {
        return eventQueue;
    }

    public synchronized List<EventLogger> snapshotLoggers() {
        return new ArrayList<>(loggers.values());
    }

    public void close() {
        closed = true;
    }
}
