package unnamed

import java.util.zip.CRC32
import java.util.zip.Deflater
import okio.internal.DEFAULT_COMPRESSION

internal class GzipSink(sink: ByteOutputSink) : ByteOutputSink {
  private val bufferedSink: RealSink
  val deflater: Deflater
  private val deflaterSink: DeflatingSink
  val crc: CRC32 = CRC32()

  var closed: Boolean = false

  init {
    this.bufferedSink = RealSink(sink)
    // nowrap=true makes the deflater emit raw DEFLATE data with no zlib wrapper, because gzip
    // supplies its own header and trailer.
    this.deflater = Deflater(DEFAULT_COMPRESSION, true)
    this.deflaterSink = DeflatingSink(bufferedSink, deflater)

    // Write the 10-byte gzip header.
    val buffer = bufferedSink.buffer

    buffer.writeShort(0x1f8b) // Two byte ID: $1F, $8B
    buffer.writeByte(0x08) // One byte Compression method: $08 = DEFLATE
    buffer.writeByte(0x00) // One byte Flags: No flags
    buffer.writeInt(0x00) // Four byte MTIME (seconds since epoch): None
    buffer.writeByte(0x00) // One byte Extra flags: No extra flags
    buffer.writeByte(0x00) // One byte OS identifier: $00
  }

  override fun write(source: Buffer2, byteCount: Long) {
    require(byteCount >= 0.toLong()) { "byteCount < 0: $byteCount" }

    if (byteCount == 0.toLong()) return

    // The CRC must be taken before the write, because deflaterSink consumes those bytes from
    // source.
    updateChecksum(source, byteCount)
    deflaterSink.write(source, byteCount)
  }

  fun updateChecksum(buffer: Buffer2, byteCount: Long) {
    var byteCount = byteCount

    // Walks the segment list from the head; source must hold at least byteCount bytes, or the !!
    // fails.
    var head: BufferSegment = buffer.head!!
    while (byteCount > 0) {
      val toUpdate = ((minOf(byteCount, (head.limit - head.pos).toLong()).toInt()))
      crc.update(head.data, head.pos, toUpdate)
      byteCount -= toUpdate.toLong()

      head = head.next!!
    }
  }

  fun writeFooter() {
    bufferedSink.writeIntLe(crc.value.toInt()) // CRC of original data
    // Only the low 32 bits are kept, so the length is stored modulo 2^32.
    bufferedSink.writeIntLe(deflater.bytesRead.toInt()) // Length of original data
  }

  override fun close() {
    if (closed) return

    // The first failure is kept while the deflater is still ended and the sink still closed.
    var thrown: Throwable? = null
    try {
      deflaterSink.finishDeflate()
      writeFooter()
    } catch (e: Throwable) {
      thrown = e
    }

    try {
      deflater.end()
    } catch (e: Throwable) {
      if (thrown == null) thrown = e
    }

    try {
      bufferedSink.close()
    } catch (e: Throwable) {
      if (thrown == null) thrown = e
    }

    // Set even after a failure, so a second close does nothing.
    closed = true

    if (thrown != null) throw thrown
  }

  override fun flush() {
    deflaterSink.flush()
  }

  override fun timeout(): CallTimeout {
    return bufferedSink.timeout()
  }
}
