/*
 * Compresses a message in place as raw deflate data, reusing one Deflater across calls unless
 * noContextTakeover resets it before each message.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.util.zip.Deflater

import okhttp3.internal.ws.EMPTY_DEFLATE_BLOCK

import okio.ByteString

class MessageCompressor(
    val noContextTakeover: Boolean,
) : Closeable {
    val inputBuffer = Buffer2()
    val deflater = Deflater(-1, true)
    val deflaterSink = DeflatingSink(inputBuffer, deflater)

    @Throws(IOException::class)
    fun compress(buffer: Buffer2) {
        // The output buffer must start empty, because its whole content is moved back into the
        // caller's buffer.
        require(inputBuffer.size() == 0L)

        if (noContextTakeover) {
            deflater.reset()
        }

        val bytesToWrite = buffer.size()
        deflaterSink.write(buffer, bytesToWrite)
        deflaterSink.flush()

        if (inputBuffer.endsWith(EMPTY_DEFLATE_BLOCK)) {
            // Only the last four bytes of the trailing block are cut off.
            val newSize = inputBuffer.size() - 4
            inputBuffer.openCursor().use { cursor ->
                cursor.resize(newSize)
            }
        } else {
            inputBuffer.writeByte(0x00)
        }

        // The write above consumed every input byte, so the caller's buffer now holds only the
        // compressed bytes.
        buffer.write(inputBuffer, inputBuffer.size())
    }

    fun Buffer2.endsWith(suffix: ByteString): Boolean {
        return rangeEquals(size() - suffix.size, suffix)
    }

    @Throws(IOException::class)
    override fun close() {
        deflaterSink.close()
    }
}
