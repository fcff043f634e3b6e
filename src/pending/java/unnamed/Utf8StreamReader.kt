package unnamed

import java.io.InputStream

/**
 * Reads characters from a UTF-8 encoded input stream.
 */
class Utf8StreamReader(stream: InputStream) : CharSource {
    private val reader = CharStreamDecoder(stream, Charsets.UTF_8)

    /**
     * Returns whatever the decoder returns. Input is always decoded as UTF-8.
     */
    override fun read(buffer: CharArray, bufferOffset: Int, count: Int): Int {
        return reader.read(buffer, bufferOffset, count)
    }

    fun close() {
        reader.release()
    }
}
