/*
 * Copies bytes from the upstream buffer into a sink while tracking its own offset, so data is read
 * ahead without being consumed. The remembered head segment and position let each read detect
 * upstream consumption.
 */
package unnamed

import java.io.IOException

/** Reads from [upstream]'s buffer without consuming it; invalid once [upstream] is read directly. */
internal class PeekSource(private val upstream: BufferedSource) : ByteInputSource {
    @JvmField private val buffer: Buffer2 = upstream.buffer
    @JvmField private var segment: BufferSegment? = buffer.head
    /**
     * -1 marks a buffer that was empty at creation; the first read then binds to the head.
     */
    @JvmField private var segmentPos: Int = if (segment != null) segment!!.pos else -1
    private var position = 0L
    private var closed: Boolean = false

    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        val segment = this.segment
        check(segment == null || segment === buffer.head && segmentPos == buffer.head!!.pos) {
            "Peek source is invalid because upstream source was used"
        }
        if (byteCount == 0L) return 0L
        // Asks upstream to hold at least one byte past the offset; a false answer ends input with
        // -1.
        if (!upstream.request(position + 1)) return -1L
        if (this.segment == null && buffer.head != null) {
            this.segment = buffer.head
            this.segmentPos = buffer.head!!.pos
        }
        // For buffer size 10, position 4 and byteCount 100, this copies 6 bytes.
        val toCopy = minOf(byteCount, buffer.size - position)
        buffer.copyTo(sink, position, toCopy)
        position += toCopy
        return toCopy
    }

    override fun timeout(): CallTimeout {
        return upstream.timeout()
    }

    override fun close() {
        closed = true
    }
}
