/*
 * Encodes a kotlinx-datetime LocalDateTime as one string in its ISO-8601 toString form, and parses
 * that same form back.
 */
package unnamed

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateTimeSerializer : KSerializer<LocalDateTime> {

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: LocalDateTime) =
        encoder.encodeString(value.toString())

    /**
     * Parsing throws on text that is not a full ISO-8601 date-time, such as a date with no time
     * part; no fallback format is tried.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime =
        LocalDateTime.parse(decoder.decodeString())

    /**
     * Descriptor is a getter, so this field is read only after the object has finished
     * initializing.
     */
    private val DESCRIPTOR = PrimitiveSerialDescriptor("kotlinx.datetime.LocalDateTime", PrimitiveKind.STRING)
}
