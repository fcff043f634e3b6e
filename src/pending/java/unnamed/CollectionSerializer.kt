package unnamed

/**
 * Base class for collection serializers: elements are decoded with [elementSerializer] and inserted into
 * the builder, and encoded one by one from the collection's iterator.
 *
 * @param Element is the element type of the collection.
 * @param Collection is the type of collection.
 * @param Builder is the correspondent mutable collection type.
 */
public sealed class CollectionSerializer<Element, Collection, Builder>(
    private val elementSerializer: KSerializer<Element>
) : ContainerSerializer<Element, Collection, Builder>() {
    abstract override val descriptor: SerialDescriptor
    protected abstract fun Builder.insertElement(index: Int, element: Element)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean) {
        builder.insertElement(index, decoder.decodeSerializableElement(descriptor, index, elementSerializer))
    }

    /**
     * Needs a known size. Elements go to consecutive indices from startIndex, e.g. startIndex 2
     * and size 3 read indices 2, 3 and 4 without index checks.
     */
    final override fun readAll(decoder: CompositeDecoder, builder: Builder, startIndex: Int, size: Int) {
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        for (index in 0 until size) {
            readElement(decoder, startIndex + index, builder, checkIndex = false)
        }
    }

    override fun serialize(encoder: Encoder, value: Collection) {
        val size = value.collectionSize()
        val desc = descriptor
        val composite = encoder.beginCollection(desc, size)
        val iterator = value.collectionIterator()
        // The iterator is advanced exactly size times, so collectionSize must match the number of
        // elements it yields.
        for (index in 0 until size) composite.encodeSerializableElement(descriptor, index, elementSerializer, iterator.next())
        composite.endStructure(desc)
    }
}
