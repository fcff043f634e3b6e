/*
 * Wraps a sink so that written bytes are first fed to a MessageDigest or a Mac and then forwarded;
 * the chosen constructor sets exactly one of digest and mac. W walks the source's segment chain,
 * hashing byteCount bytes before delegating, and hash finishes the computation, which also resets
 * the digest or Mac.
 */
package unnamed

import java.io.IOException
import java.security.MessageDigest
import javax.crypto.Mac
import okio.ByteString

class HashingSink : bU0, W63 {
  @JvmField val digest: MessageDigest?
  @JvmField val mac: Mac?

  constructor(sink: W63, digest: MessageDigest) : super(sink) {
    this.digest = digest
    this.mac = null
  }

  constructor(sink: W63, algorithm: String) : this(sink, MessageDigest.getInstance(algorithm))

  constructor(sink: W63, mac: Mac) : super(sink) {
    this.mac = mac
    this.digest = null
  }

  @Throws(IOException::class)
  override fun W(source: PF, byteCount: Long) {
    s.b(source.size(), 0L, byteCount)
    // Hash the readable bytes of each segment before passing the data on.
    var remaining = byteCount
    var head = source.a!!
    while (remaining > 0) {
      // Caps each update at the segment's readable span, c minus b.
      val toHash = Math.min(remaining, (head.c - head.b).toLong()).toInt()
      if (digest != null) {
        digest.update(head.a, head.b, toHash)
      } else {
        mac!!.update(head.a, head.b, toHash)
      }
      remaining -= toHash.toLong()
      head = head.f!!
    }
    super.W(source, byteCount)
  }

  fun hash(): ByteString {
    val result = digest?.digest() ?: mac!!.doFinal()
    return ByteString.of(*result)
  }

  companion object {
    fun sha256(sink: W63): HashingSink {
      return HashingSink(sink, "SHA-256")
    }
  }
}
