/*
 * Gzip-compresses and decompresses Okio Buffers as the PayloadTransformer named "gzip".
 */
package unnamed

import kotlin.io.use

object GzipCodec : PayloadTransformer {
    override fun name(): String = "gzip"

    override fun encode(input: Buffer): Buffer {
        val output = Buffer()
        GzipSink(output).use { it.write(input, input.size) }
        return output
    }

    override fun decode(input: Buffer): Buffer {
        val output = Buffer()
        // An empty input returns an empty buffer, since GzipSource would need a gzip header to
        // read.
        if (input.size == 0L) return output

        GzipSource(input).use { source ->
            while (source.read(output, Int.MAX_VALUE.toLong()) != -1L) {
                // Drain the source into the output buffer.
            }
        }
        return output
    }
}
