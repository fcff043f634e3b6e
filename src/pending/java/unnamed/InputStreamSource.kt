/*
 * Adapts a blocking InputStream to a byte source by reading straight into the tail segment of the
 * sink buffer. It checks the call timeout before each read.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import okio.internal.isAndroidGetsocknameError

internal open class InputStreamSource(
  val input: InputStream,
  private val timeout: CallTimeout
) : ByteInputSource {

  override fun read(sink: Buffer2, byteCount: Long): Long {
    // A zero count returns before the sign check and the timeout check, so no segment is taken.
    if (byteCount == 0L) return 0L
    require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

    try {
      timeout.throwIfReached()
      val tail = sink.writableSegment(1)
      // The read is capped at the room left in the 8192-byte segment: with limit 8000 and
      // byteCount 500, at most 192 bytes are read.
      val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
      val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
      if (bytesRead == -1) {
        if (tail.pos == tail.limit) {
          // We allocated a tail segment, but didn't end up needing it. Recycle!
          sink.head = tail.pop()
          SegmentPool.recycle(tail)
        }
        return -1
      }
      tail.limit += bytesRead
      sink.setSize(sink.size + bytesRead)
      return bytesRead.toLong()
    } catch (e: AssertionError) {
      // The Android getsockname AssertionError reaches callers as an IOException, while every
      // other assertion error is rethrown unchanged.
      if (isAndroidGetsocknameError(e)) throw IOException(e)
      throw e
    }
  }

  override fun close() = input.close()

  override fun timeout(): CallTimeout = timeout

  override fun toString() = "source($input)"
}
