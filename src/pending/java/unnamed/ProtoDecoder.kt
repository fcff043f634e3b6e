package unnamed

import com.google.protobuf.InvalidProtocolBufferException

/**
 * Protobuf wire-format parser.
 */
internal fun interface ProtoDecoder {
    /** @throws InvalidProtocolBufferException when [bytes] is not a valid protobuf message. */
    @Throws(InvalidProtocolBufferException::class)
    fun parseBytes(bytes: ByteArray): List<ProtoItem>
}
