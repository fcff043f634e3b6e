/*
 * Serializes Char through the encoder's and decoder's char calls, with a descriptor named
 * kotlin.Char of kind PrimitiveKind.CHAR, so formats can treat it as a primitive.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer for Char values.
 */
public object CharSerializer : KSerializer<Char> {
    override val descriptor: SerialDescriptor = ur2("kotlin.Char", PrimitiveKind.CHAR)

    override fun serialize(encoder: Encoder, value: Char) = encoder.encodeChar(value)
    override fun deserialize(decoder: Decoder): Char = decoder.decodeChar()
}
