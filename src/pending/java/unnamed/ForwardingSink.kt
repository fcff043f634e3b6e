package unnamed

import java.io.IOException

/**
 * A sink that forwards all calls to another sink. Override this if you want to transform the method
 * calls to the underlying sink.
 */
abstract class ForwardingSink(
    private val delegate: ByteOutputSink,
) : ByteOutputSink {
    /**
     * Passes source and byteCount unchanged; override to transform writes before the delegate.
     */
    @Throws(IOException::class)
    override fun write(source: Buffer2, byteCount: Long) = delegate.write(source, byteCount)

    @Throws(IOException::class)
    override fun flush() = delegate.flush()

    override fun timeout(): CallTimeout = delegate.timeout()

    /**
     * Closing this sink closes the delegate as well.
     */
    @Throws(IOException::class)
    override fun close() = delegate.close()

    /**
     * A subclass named Foo prints as Foo(delegate).
     */
    override fun toString() = "${javaClass.simpleName}($delegate)"
}
