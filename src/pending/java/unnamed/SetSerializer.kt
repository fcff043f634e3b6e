/*
 * Builds sets in a LinkedHashSet that keeps the decode order, and returns that builder itself as
 * the result.
 */
package unnamed

/**
 * Serializer for [Set]s, built through a [LinkedHashSet].
 */
@Suppress("UNCHECKED_CAST")
class SetSerializer<E>(eSerializer: Serializer<E>) :
    CollectionSerializer<E, Set<E>, LinkedHashSet<E>>(eSerializer) {

    override val descriptor: SerialDescriptor = LinkedHashSetClassDesc(eSerializer.descriptor)

    override fun builder(): LinkedHashSet<E> = LinkedHashSet<E>()

    override fun LinkedHashSet<E>.builderSize(): Int = size

    override fun LinkedHashSet<E>.checkCapacity(size: Int) {}

    /**
     * The index is ignored, and add drops a duplicate element, so the result can be smaller than
     * the encoded count.
     */
    override fun LinkedHashSet<E>.insert(index: Int, element: E) {
        add(element)
    }

    override fun Set<E>.toBuilder(): LinkedHashSet<E> = this as? LinkedHashSet<E> ?: LinkedHashSet(this)

    override fun LinkedHashSet<E>.toResult(): Set<E> = this
}
