/*
 * Holds a mutable flag and a mutable list of AnnotationDescriptor items under one shared
 * TypeDescriptor. Equality and hash cover both the flag and the items, so changing either one
 * alters the hash of an instance already stored in a hashed collection.
 */
package unnamed

internal class TypeExtension : ScopeHolder2 {

    override val type: TypeDescriptor
        get() = TYPE

    var flag = false
    val items: MutableList<AnnotationDescriptor> = mutableListOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TypeExtension

        if (flag != other.flag) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flag.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    companion object {
        val TYPE = TypeDescriptor(TypeExtension::class)
    }
}
