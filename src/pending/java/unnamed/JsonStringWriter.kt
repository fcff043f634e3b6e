package unnamed

import kotlinx.serialization.json.internal.ESCAPE_MARKERS
import kotlinx.serialization.json.internal.ESCAPE_STRINGS

/**
 * Writes JSON text into a growable char buffer, escaping quoted strings as needed.
 */
class JsonStringWriter : CharSink {
    var buffer = CharBufferPool.take()
    var size = 0

    private fun growBuffer(expected: Int, byAtLeast: Int): Int {
        // Grows when fewer than byAtLeast + 1 slots remain past expected, to at least twice
        // expected. For example, expected 8 and byAtLeast 2 on a 10-char buffer gives 16.
        if (buffer.size <= expected + byAtLeast) {
            buffer = buffer.copyOf(maxOf(expected + byAtLeast, expected * 2))
        }
        return expected
    }

    override fun writeChar(char: Char) {
        reserve(1)
        buffer[size++] = char
    }

    override fun writeRaw(text: String) {
        if (text.isEmpty()) return
        reserve(text.length)
        text.toCharArray(buffer, size)
        size += text.length
    }

    override fun writeQuotedString(text: String) {
        // Reserves room for the text plus both quotes, so the closing quote at endIndex fits.
        reserve(text.length + 2)

        buffer[size++] = '"'

        // The hot path, as many strings do not contain escape sequences and can be copied as-is
        text.toCharArray(buffer, size)

        val endIndex = size + text.length

        // Text is copied first, then scanned. At the first char needing an escape, the tail is
        // rewritten from text index i - size at buffer position i.
        for (i in size until endIndex) {
            val c = buffer[i]
            if (c.code < ESCAPE_MARKERS.size && ESCAPE_MARKERS[c.code] != 0.toByte()) {
                return writeEscapedTail(i - size, i, text)
            }
        }

        buffer[endIndex] = '"'
        size = endIndex + 1
    }

    /**
     * Writes [string] from index [count] on at buffer position [at], escaping characters
     * where needed, and closes the quote.
     */
    fun writeEscapedTail(count: Int, at: Int, string: String) {
        var offset = at
        var input = count
        while (input < string.length) {
            // Two slots cover a plain char or a backslash pair. Longer replacements grow again
            // below.
            offset = growBuffer(offset, 2)
            val c = string[input]
            if (c.code < ESCAPE_MARKERS.size) {
                when (ESCAPE_MARKERS[c.code]) {
                    0.toByte() -> buffer[offset++] = c
                    1.toByte() -> {
                        val replacement = ESCAPE_STRINGS[c.code]!!
                        offset = growBuffer(offset, replacement.length)
                        replacement.toCharArray(buffer, offset)
                        offset += replacement.length
                        size = offset
                    }

                    else -> {
                        // Any other marker value is the char written after the backslash.
                        buffer[offset++] = '\\'
                        buffer[offset++] = ESCAPE_MARKERS[c.code].toInt().toChar()
                        size = offset
                    }
                }
            } else {
                buffer[offset++] = c
            }
            input++
        }

        offset = growBuffer(offset, 1)
        buffer[offset++] = '"'
        size = offset
    }

    override fun writeLong(value: Long) = writeRaw(value.toString())

    /** Ensures room for [expected] more characters. */
    fun reserve(expected: Int) {
        growBuffer(size, expected)
    }

    /** Returns the buffer to the pool. */
    fun recycle() = CharBufferPool.release(buffer)

    override fun toString(): String = String(buffer, 0, size)
}
