/*
 * Mutable holder of an optional TypedValue; every instance reports the same companion
 * TypeDescriptor.
 */
package unnamed

class TypeAwareHolder : TypeAware {

    override val type: TypeDescriptor
        get() = Companion.type

    companion object {
        val type = TypeDescriptor(TypeAwareHolder::class)
    }

    var value: TypedValue? = null
}
