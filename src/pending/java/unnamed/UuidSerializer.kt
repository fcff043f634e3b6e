/*
 * Serializes a Uuid as its string form and reads it back with Uuid.parse, described to
 * kotlinx.serialization as a primitive string.
 */
package unnamed

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
object UuidSerializer : KSerializer<Uuid> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlin.uuid.Uuid", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Uuid {
        // Uuid.parse throws on text that is not a valid UUID.
        return Uuid.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Uuid) {
        encoder.encodeString(value.toString())
    }
}
