/*
 * kotlinx.serialization serializer for DateTimeUnit.TimeBased as a structure with one Long
 * element, "nanoseconds". Serialization writes that element at index 0. Deserialization reads it
 * either sequentially or through the index loop, then rebuilds the unit. A missing field raises
 * MissingFieldException.
 */
package unnamed

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.serializers.throwUnknownIndexException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object TimeBasedSerializer : KSerializer<DateTimeUnit.TimeBased> {
  /**
   * PUBLICATION mode lets concurrent first reads each run the builder, but all of them see one
   * published descriptor.
   */
  private val descriptorLazy: Lazy<SerialDescriptor> = lazy(LazyThreadSafetyMode.PUBLICATION) {
    buildClassSerialDescriptor("kotlinx.datetime.TimeBased") {
      element("nanoseconds", Long.serializer().descriptor)
    }
  }
  override val descriptor: SerialDescriptor by descriptorLazy

  override fun deserialize(decoder: Decoder): DateTimeUnit.TimeBased {
    // Reads the lazy delegate once and reuses it for every decode call.
    val descriptor = descriptor
    var container_nanoseconds: Long = 0
    var seen0 = false
    decoder.decodeStructure(descriptor) {
      // When the decoder reports sequential decoding, element 0 is read directly without asking
      // for indices.
      if (decodeSequentially()) {
        container_nanoseconds = decodeLongElement(descriptor, 0)
        seen0 = true
      } else {
        // Reads indices until DECODE_DONE. A repeated index 0 overwrites the earlier value, and
        // any other index throws.
        loop@while (true) {
          when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break@loop
            0 -> {
              container_nanoseconds = decodeLongElement(descriptor, 0)
              seen0 = true
            }
            else -> throwUnknownIndexException(index)
          }
        }
      }
    }
    // The message uses the serial name "kotlinx.datetime.TimeBased".
    if (!seen0) {
      throw MissingFieldException("nanoseconds", descriptor.serialName)
    }
    return DateTimeUnit.TimeBased(container_nanoseconds)
  }

  override fun serialize(encoder: Encoder, value: DateTimeUnit.TimeBased) {
    encoder.encodeStructure(descriptor) {
      encodeLongElement(descriptor, 0, value.nanoseconds)
    }
  }
}
