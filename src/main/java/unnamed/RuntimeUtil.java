/*
 * Returns the processor count the Java runtime reports as currently available.
 */
package unnamed;

public final class RuntimeUtil {
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
