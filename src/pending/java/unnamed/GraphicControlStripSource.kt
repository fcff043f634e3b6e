/*
 * Streams the delegate's bytes through a private buffer and patches the two bytes after each fixed
 * four-byte header: when the byte four past the header is zero and the little-endian value in
 * bytes one and two is below 2, that value becomes 10. Each read fills the buffer, scans it for
 * headers, and drains it into the sink.
 */
package unnamed

import java.io.IOException

import okio.ByteString
import okio.ByteString.Companion.decodeHex

class GraphicControlStripSource(
    delegate: ByteInputSource,
) : ForwardingSource(delegate) {
    val buffer: Buffer2 = Buffer2()

    /**
     * Returns the buffer offset of the first full header match, reading more only to complete a
     * candidate, or -1 if there is none.
     */
    @Throws(IOException::class)
    private fun seekHeader(bytes: ByteString): Long {
        var offset = -1L
        while ((buffer.indexOf(bytes[0], offset + 1).also { offset = it }) != -1L) {
            if (!request(offset + bytes.size.toLong())) {
                continue
            }
            if (!buffer.rangeEquals(offset, bytes)) {
                continue
            }
            return offset
        }

        return -1L
    }

    /**
     * True only when the buffer already holds byteCount bytes or a single delegate read supplies
     * exactly the shortfall.
     */
    @Throws(IOException::class)
    private fun request(byteCount: Long): Boolean {
        if (buffer.size() >= byteCount) return true
        val toRead = byteCount - buffer.size()
        return super.read(buffer, toRead) == toRead
    }

    /**
     * Buffer reads give -1 when empty, so this clamps to 0 to keep the running total correct.
     */
    fun drainBuffer(sink: Buffer2, byteCount: Long) : Long {
        return buffer.read(sink, byteCount).coerceAtLeast(0)
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long {
        request(byteCount)
        if (buffer.size() == 0L) {
            return if (byteCount == 0L) 0 else -1;
        }

        var read = 0L;

        while (true) {
            val headerIndex = seekHeader(GRAPHIC_CONTROL_HEADER)
            if (headerIndex == -1L) {
                break
            }

            read += drainBuffer(sink, headerIndex + GRAPHIC_CONTROL_HEADER.size)

            if (request(5L)) {
                val terminator = buffer.getByte(4)

                // For example, byte1 0x01 and byte2 0x00 give 1, which is replaced, while 0x05 and
                // 0x00 give 5, which is kept.
                val blockSize = (buffer.getByte(2).toUByte().toInt() shl 8) or buffer.getByte(1).toUByte().toInt()

                // A value below 2 is replaced by 10 (little-endian) before passing the block on.
                if (terminator == 0.toByte() && blockSize < 2) {
                    sink.writeByte(buffer.getByte(0).toInt())
                    sink.writeByte(0xA)
                    sink.writeByte(0x0)
                    buffer.skip(3)
                    read += 3
                }
            }
        }

        if (read < byteCount) {
            read += drainBuffer(sink, byteCount - read)
        }

        return if (read == 0L) -1L else read
    }

    companion object {
        val GRAPHIC_CONTROL_HEADER: ByteString = "0021F904".decodeHex()
    }
}
