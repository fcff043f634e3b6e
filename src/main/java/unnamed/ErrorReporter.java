package unnamed;

/**
 * Reports a failure, flushes, and accepts a Cancellable sink.
 */
public interface ErrorReporter {
    boolean handleFailure(Throwable failure);

    void flush();

    void setSink(Cancellable cancellable);

    /**
     * Reports the failure that the user chose to report from an error dialog.
     */
    static void reportError() {
        CrashReporter.logException(new IllegalStateException("Error reported by the user"));
    }
}
