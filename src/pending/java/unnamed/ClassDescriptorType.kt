/*
 * Wraps a ClassDescriptor as a type-annotated descriptor owner whose type is the class's default
 * type. Equality and hashing use the descriptor alone, so two wrappers with different outer
 * classes still compare equal.
 */
package unnamed

open class ClassDescriptorType(
    val classDescriptor: ClassDescriptor,
    outerClassDescriptor: ClassDescriptorType?
) : TypeAnnotations, DescriptorOwner {
    val outerClass: ClassDescriptorType

    init {
        // With no outer descriptor the instance becomes its own outer class, so outerClass is
        // never null.
        this.outerClass = outerClassDescriptor ?: this
    }

    val ownClassDescriptor: ClassDescriptor = classDescriptor

    override val type: RenderableKotlinType
        get() = classDescriptor.defaultType

    override fun equals(o: Any?): Boolean {
        return this.classDescriptor == (o as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    final override fun getDescriptor(): ClassDescriptor {
        return this.classDescriptor
    }

    override fun toString(): String {
        return "Class{" + this.type + "}"
    }
}
