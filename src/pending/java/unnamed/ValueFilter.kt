/*
 * Adds per-value acceptance and exception recoverability checks to ValueSink.
 */
package unnamed

internal interface ValueFilter<T> : ValueSink<T> {
    fun accepts(value: T): Boolean
    fun isRecoverable(exception: Throwable): Boolean
}
