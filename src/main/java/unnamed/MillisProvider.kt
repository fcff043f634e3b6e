/*
 * Abstract holder of a Long millis value that subclasses provide.
 */
package unnamed

internal abstract class MillisProvider {
    abstract val millis: Long
}
