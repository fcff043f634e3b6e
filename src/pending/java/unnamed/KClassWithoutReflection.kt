/*
 * Stands in for a KClass with no reflection support. Equality and hash depend only on jClass, and
 * moduleName plays no part in them.
 */
package unnamed

class KClassWithoutReflection(private val jClass: Class<*>, private val moduleName: String) : WO {
    override fun equals(other: Any?) = other is KClassWithoutReflection && jClass == other.jClass

    override fun f(): Class<*> = jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
