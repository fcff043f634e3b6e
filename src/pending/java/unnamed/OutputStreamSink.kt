/*
 * Adapts a java.io.OutputStream into a ByteOutputSink. write drains byteCount bytes from the front
 * of a Buffer2 one segment at a time, checking the timeout before each chunk and returning spent
 * segments to SegmentPool; flush and close go straight to the stream.
 */
package unnamed

import java.io.IOException
import java.io.OutputStream

class OutputStreamSink(
    @JvmField val out: OutputStream,
    @JvmField val timeout: CallTimeout
) : ByteOutputSink {

    @Throws(IOException::class)
    override fun write(source: Buffer2, byteCount: Long) {
        var remaining = byteCount
        // Checks byteCount against the buffer's current size before any bytes are written.
        ByteRangeChecker.checkOffsetAndCount(source.size(), 0, remaining)
        while (remaining > 0) {
            timeout.throwIfReached()
            val head: BufferSegment = source.head!!
            // Each pass writes at most the head segment's readable bytes; for example, 3000
            // remaining with 2048 readable writes 2048, then loops for 1000.
            val toCopy = minOf(
                remaining,
                (head.limit - head.pos).toLong()
            ).toInt()
            out.write(head.data, head.pos, toCopy)

            head.pos += toCopy
            remaining -= toCopy.toLong()
            source.setSize(source.size() - toCopy)

            // Only a fully consumed segment is unlinked and recycled; a partly written one stays
            // as the head.
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        out.flush()
    }

    @Throws(IOException::class)
    override fun close() {
        out.close()
    }

    override fun timeout(): CallTimeout {
        return timeout
    }

    override fun toString(): String = "sink($out)"
}
