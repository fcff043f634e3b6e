/*
 * Serializes YearMonth as a single string primitive, writing toString() and reading the text back
 * through YearMonth.parse.
 */
package unnamed

import kotlinx.datetime.YearMonth
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

internal object YearMonthSerializer : Serializer<YearMonth> {

  override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("kotlinx.datetime.YearMonth", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): YearMonth {
    // Text that YearMonth.parse rejects makes deserialization throw.
    return YearMonth.parse(decoder.decodeString())
  }

  override fun serialize(encoder: Encoder, value: YearMonth) {
    encoder.encodeString(value.toString())
  }
}
