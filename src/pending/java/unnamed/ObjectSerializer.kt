/*
 * Serializes a singleton as an empty structure. Writing emits only the structure's begin and end.
 * Reading checks that no element follows and returns the held objectInstance instead of building a
 * new one.
 */
package unnamed

import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildSerialDescriptor

class ObjectSerializer<T : Any>(serialName: String, private val objectInstance: T) : Serializer<T> {

    companion object {
        private fun createDescriptor(s: String, ob: ObjectSerializer<*>): SerialDescriptor {
            return buildSerialDescriptor(s, kotlinx.serialization.descriptors.a.d) {
                buildDescriptorBody(ob, this)
            }
        }

        fun buildDescriptorBody(serializer: ObjectSerializer<*>, builder: SerialDescriptorBuilder) {
            builder.setAnnotations(serializer.classAnnotations)
        }
    }

    private var classAnnotations: List<Annotation> = listOf()

    /**
     * PUBLICATION lets concurrent first reads each build a descriptor and keeps the first result;
     * classAnnotations is read only at that moment.
     */
    final override val descriptor: SerialDescriptor by lazy(LazyThreadSafetyMode.PUBLICATION) { createDescriptor(serialName, this) }

    override fun deserialize(decoder: Decoder): T {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        // A non-sequential decoder must report -1, the end marker, at once; any real index is
        // rejected.
        if (!composite.decodeSequentially()) {
            // An object has no elements, so the structure must end right away.
            val index = composite.decodeElementIndex(descriptor)
            if (index != -1) throw SerializationException("Unexpected index $index")
        }
        composite.endStructure(desc)
        return objectInstance
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }
}
