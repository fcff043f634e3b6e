/*
 * Contract that opens a response body as a BufferedSink, which may throw IOException, and offers
 * close.
 */
package unnamed

import java.io.IOException

interface ResponseExchange {
    @Throws(IOException::class)
    fun openResponseBody(): BufferedSink

    fun close()
}
