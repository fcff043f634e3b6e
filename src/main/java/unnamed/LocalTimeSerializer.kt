/*
 * Serializes a kotlinx-datetime LocalTime as one string. Encoding writes its toString text and
 * decoding parses that text back, so both sides share the ISO time form.
 */
package unnamed

import kotlinx.datetime.LocalTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalTimeSerializer : KSerializer<LocalTime> {

    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.LocalTime", PrimitiveKind.STRING)

    /**
     * A malformed string makes LocalTime.parse throw instead of yielding a value.
     */
    override fun deserialize(decoder: Decoder) = LocalTime.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: LocalTime) = encoder.encodeString(value.toString())
}
