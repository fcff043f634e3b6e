/*
 * Logging contract with level methods from trace to error, plus formatted, exception and object
 * variants, a debug-enabled check and a name.
 */
package unnamed;

public interface Logger2 {

    void trace(String msg);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void logFormatted(String format, Object... args);

    void logException(String msg, Throwable exception);

    void logObject(String msg, Object arg);

    boolean isDebugEnabled();

    String getName();
}
