package unnamed;

/**
 * Reports a failure, flushes, and accepts a Cancellable sink.
 */
public interface ErrorReporter {
    boolean handleFailure(Throwable failure);

    void flush();

    void setSink(Cancellable cancellable);
}
