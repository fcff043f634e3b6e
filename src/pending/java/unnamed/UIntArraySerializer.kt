/*
 * Serializes UIntArray as inline elements, each written and read as a signed Int and converted
 * back. UIntArrayBuilder collects the decoded values.
 */
package unnamed

import kotlinx.serialization.builtins.serializer

object UIntArraySerializer : PrimitiveArraySerializer<UInt, UIntArray, UIntArrayBuilder>(
    UInt.serializer()
), KSerializer<UIntArray> {
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UIntArrayBuilder, checkIndex: Boolean) {
        // toUInt keeps the bits, so a decoded -1 becomes 4294967295.
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeInt().toUInt())
    }

    override fun UIntArray.toBuilder() = UIntArrayBuilder(this)
    override fun empty() = UIntArray(0)

    override fun UIntArray.collectionSize(): Int = size

    override fun writeContent(encoder: CompositeEncoder, content: UIntArray, size: Int) {
        // Only the first size entries are written.
        repeat(size) { index ->
            encoder.encodeInlineElement(descriptor, index).encodeInt(content[index].toInt())
        }
    }
}
