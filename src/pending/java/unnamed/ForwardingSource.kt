package unnamed

import java.io.IOException

/** A source that forwards all calls directly to another source.  */
abstract class ForwardingSource(val delegate: ByteInputSource) : ByteInputSource {
    /**
     * Each call passes straight through; subclasses override only the calls they want to
     * intercept.
     */
    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): CallTimeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    /**
     * Shows as, for example, "MySource(<delegate's toString>)".
     */
    override fun toString(): String = "${javaClass.simpleName}($delegate)"
}
