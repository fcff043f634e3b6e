/*
 * Serializes Short values by passing them directly to the encoder's and decoder's short primitives
 * under the serial name kotlin.Short; the suppression lets this file reach the library-internal
 * descriptor constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PrimitiveSerialDescriptor

object ShortSerializer : KSerializer<Short> {
    // Built directly, without the public factory's check against built-in serial names.
    override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("kotlin.Short", PrimitiveKind.SHORT)

    /**
     * Reads the same primitive that serialize writes, so a round trip returns the original value.
     */
    override fun deserialize(decoder: Decoder): Short = decoder.decodeShort()
    override fun serialize(encoder: Encoder, value: Short) = encoder.encodeShort(value)
}
