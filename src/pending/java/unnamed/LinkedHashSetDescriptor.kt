/*
 * Describes a LinkedHashSet of elementDesc elements; only the serial name differs from
 * CollectionDescriptor.
 */
package unnamed

class LinkedHashSetDescriptor(elementDesc: SerialDescriptor) : CollectionDescriptor(elementDesc) {
    override val serialName: String
        get() = "kotlin.collections.LinkedHashSet"
}
