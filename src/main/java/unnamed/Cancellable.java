package unnamed;

/**
 * Something running that can be stopped, e.g. a sink given to ErrorReporter.setSink.
 */
public interface Cancellable {
    void cancel();
}
