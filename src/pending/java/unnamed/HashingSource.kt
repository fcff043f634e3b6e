/*
 * Wraps a byte source and feeds every byte it reads into either a MessageDigest or a Mac; the
 * constructor used decides which, and the other stays null. Each read delegates to the wrapped
 * source, then walks the sink's segment ring backwards from head to the segment where the new
 * bytes begin and updates the hash from there to the end.
 */
package unnamed

import java.io.IOException
import java.security.MessageDigest
import javax.crypto.Mac

class HashingSource : ForwardingSource, ByteInputSource {
    private val digest: MessageDigest?
    private val mac: Mac?

    constructor(source: ByteInputSource, digest: MessageDigest) : super(source) {
        this.digest = digest
        mac = null
    }

    constructor(source: ByteInputSource, mac: Mac) : super(source) {
        this.mac = mac
        digest = null
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        val result = super.read(sink, byteCount)
        if (result != -1L) {
            // offset is where the just-read bytes start in the sink; a sink of size 100 after
            // reading 30 gives 70.
            var offset = sink.size - result
            var pos = sink.size

            // Find the first segment that might have bytes to digest.
            var s = sink.head!!
            while (pos > offset) {
                s = s.prev!!
                pos -= (s.limit - s.pos).toLong()
            }

            // Digest that segment and all the ones after it.
            while (pos < sink.size) {
                // Only the first segment can start mid-way; after it offset equals pos, so start
                // is s.pos.
                val start = (s.pos + offset - pos).toInt()
                if (digest != null) {
                    digest.update(s.data, start, s.limit - start)
                } else {
                    mac!!.update(s.data, start, s.limit - start)
                }
                pos += (s.limit - s.pos).toLong()
                s = s.next!!
                offset = pos
            }
        }
        return result
    }

    companion object
}
