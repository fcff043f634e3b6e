/*
 * Outbound WebSocket operations: text or binary send, cancel, and close with a code.
 */
package unnamed

import okio.ByteString

interface WebSocketSender {
    fun send(text: String): Boolean
    fun send(bytes: ByteString): Boolean
    fun cancel()
    fun close(code: Int, reason: String?): Boolean
}
