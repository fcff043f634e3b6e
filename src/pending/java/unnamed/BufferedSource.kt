/*
 * Declares a buffered byte source contract: reads of bytes, fixed-width integers, decimal longs,
 * UTF-8 text, byte strings and whole arrays, plus searching, skipping and option selection, with
 * every read able to throw IOException. It extends ByteInputSource and ReadableByteChannel, so an
 * implementation also serves as an NIO channel, and it exposes its Buffer2 both as the buffer
 * property and through the buffer() function marked LegacyApi.
 */
package unnamed

import okio.ByteString
import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset

interface BufferedSource : ByteInputSource, ReadableByteChannel {
  /** Returns this source's internal buffer. */
  val buffer: Buffer2

  @LegacyApi
  fun buffer(): Buffer2

  fun inputStream(): InputStream

  /**
   * peek returns another BufferedSource, so its contents are read with this same set of calls.
   */
  fun peek(): BufferedSource

// Returns true if there are no more bytes in this source.
  @Throws(IOException::class) fun exhausted(): Boolean

  @Throws(IOException::class) fun require(byteCount: Long)

  @Throws(IOException::class) fun readByte(): Byte

  @Throws(IOException::class) fun readShort(): Short

  @Throws(IOException::class) fun readShortLe(): Short

  @Throws(IOException::class) fun readIntLe(): Int

  @Throws(IOException::class)
  fun readInt(): Int

  @Throws(IOException::class) fun readUtf8CodePoint(): Int

  @Throws(IOException::class) fun readLongLe(): Long

  @Throws(IOException::class) fun readLong(): Long

  @Throws(IOException::class) fun readDecimalLong(): Long

  @Throws(IOException::class) fun readAll(sink: ByteOutputSink): Long

  @Throws(IOException::class) fun readString(charset: Charset): String

  @Throws(IOException::class) fun readUtf8(byteCount: Long): String

  @Throws(IOException::class) fun skip(byteCount: Long)

  /**
   * Search results are Long, so positions past the Int range can be reported.
   */
  @Throws(IOException::class) fun indexOf(bytes: ByteString): Long

  @Throws(IOException::class) fun indexOfElement(targetBytes: ByteString): Long

  @Throws(IOException::class) fun rangeEquals(offset: Long, bytes: ByteString): Boolean

  @Throws(IOException::class) fun select(options: Options2): Int

  @Throws(IOException::class) fun request(byteCount: Long): Boolean

  @Throws(IOException::class) fun readByteArray(): ByteArray

  @Throws(IOException::class) fun readUtf8(): String

  @Throws(IOException::class) fun readUtf8Line(): String

  @Throws(IOException::class) fun readUtf8LineLimit(limit: Long): String

  @Throws(IOException::class) fun readByteString(byteCount: Long): ByteString

  @Throws(IOException::class) fun readUtf8ByteString(): ByteString

  @Throws(IOException::class) fun readFully(sink: ByteArray)

  /**
   * Unlike the array overload, this one takes an explicit byteCount for the Buffer2 destination.
   */
  @Throws(IOException::class) fun readFully(sink: Buffer2, byteCount: Long)

  @Throws(IOException::class) fun completeSegmentByteCount(): Long
}
