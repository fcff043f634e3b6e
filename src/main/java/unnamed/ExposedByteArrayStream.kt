package unnamed

import java.io.ByteArrayOutputStream

/** Allows to directly access the bytes stored in the BAOS. */
class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * The backing array, not a copy. Only its first size() bytes are written data.
     */
    val buffer: ByteArray get() = buf
}
