/*
 * Describes a primitive kind by its serial name and kind alone: every element query throws, and
 * equality and hashing use only those two fields.
 */
package unnamed

/**
 * Descriptor of a primitive kind; it has no elements.
 */
internal class PrimitiveSerialDescriptor(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
    override val elementsCount: Int get() = 0

    override fun getElementName(index: Int): String = throwNoElements()
    override fun getElementIndex(name: String): Int = throwNoElements()
    override fun getElementAnnotations(index: Int): List<Annotation> = throwNoElements()
    override fun getElementDescriptor(index: Int): SerialDescriptor = throwNoElements()
    override fun isElementOptional(index: Int): Boolean = throwNoElements()

    private fun throwNoElements(): Nothing =
        throw IllegalStateException("Primitive descriptor does not have elements")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimitiveSerialDescriptor) return false
        return serialName == other.serialName && kind == other.kind
    }

    /**
     * Both fields go into the hash, so descriptors that are equal under equals always get the same
     * hash.
     */
    override fun hashCode(): Int = serialName.hashCode() + 31 * kind.hashCode()

    /**
     * kind is left out, so two descriptors with the same name but different kinds print alike.
     */
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
