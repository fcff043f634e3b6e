package unnamed

/**
 * A serialization strategy for T values.
 */
interface ValueSerializer<T> {

    val descriptor: SerialDescriptor

    /**
     * Encodes value through encoder in the shape that descriptor describes.
     */
    fun serialize(encoder: Encoder, value: T)

}
