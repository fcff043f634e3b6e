/*
 * Serializes UByteArray on the primitive-array base, writing each element as a signed Byte and
 * reading it back as UByte.
 */
package unnamed

import kotlinx.serialization.builtins.serializer

/**
 * Serializer for [UByteArray].
 */
object UByteArraySerializer : bw1<UByteArray>,
    PrimitiveArraySerializer<UByte, UByteArray, UByteArrayBuilder>(UByte.serializer()) {

    override fun UByteArray.collectionSize(): Int = size

    override fun UByteArray.toBuilder(): UByteArrayBuilder = UByteArrayBuilder(this)

    override fun empty(): UByteArray = UByteArray(0)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UByteArrayBuilder, checkIndex: Boolean) {
        // toUByte keeps the same bits, so a decoded byte -1 becomes 255.
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeByte().toUByte())
    }

    override fun writeContent(encoder: CompositeEncoder, content: UByteArray, size: Int) {
        for (index in 0 until size) {
            // toByte is the inverse here: 255 is written as -1.
            encoder.encodeInlineElement(descriptor, index).encodeByte(content[index].toByte())
        }
    }

}
