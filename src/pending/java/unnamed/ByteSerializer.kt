/*
 * Encodes and decodes a single Byte by passing it straight to the encoder or decoder, under the
 * primitive kind BYTE.
 */
package unnamed

object ByteSerializer : Serializer<Byte> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Byte", PrimitiveKind.BYTE)
    override fun serialize(encoder: Encoder, value:kotlin.Byte) {
        encoder.encodeByte(value)
    }

    override fun deserialize(decoder: Decoder): kotlin.Byte {
        return decoder.decodeByte()
    }
}
