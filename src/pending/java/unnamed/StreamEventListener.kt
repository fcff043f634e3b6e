/*
 * Callbacks for HTTP/2 stream events, each keyed by stream id: data, request headers, response
 * headers, and resets carrying an OkHttp ErrorCode.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

internal interface StreamEventListener {
    @Throws(IOException::class)
    fun onData(
        streamId: Int,
        source: WF,
        byteCount: Int,
        last: Boolean
    ): Boolean

    fun onRequest(streamId: Int, requestHeaders: List<qa1>): Boolean

    fun onHeaders(streamId: Int, responseHeaders: List<qa1>, last: Boolean): Boolean

    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        // Shared listener that accepts every event: it returns true for data, requests and
        // headers, and does nothing on a reset.
        val noOpListener: StreamEventListener = object : StreamEventListener {
            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {
            }

            override fun onHeaders(
                streamId: Int,
                responseHeaders: List<qa1>,
                last: Boolean
            ) = true

            override fun onRequest(streamId: Int, requestHeaders: List<qa1>) = true

            override fun onData(
                streamId: Int,
                source: WF,
                byteCount: Int,
                last: Boolean
            ): Boolean {
                // Skipping byteCount bytes consumes this frame's payload, so the source is left at
                // the next data; returning without reading would leave those bytes unread.
                source.skip(byteCount.toLong())
                return true
            }
        }
    }
}
