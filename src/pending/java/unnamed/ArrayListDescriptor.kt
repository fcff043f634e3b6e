/*
 * Collection descriptor that reports the serial name kotlin.collections.ArrayList for its element
 * descriptor.
 */
package unnamed

internal class ArrayListDescriptor(elementDesc: SerialDescriptor) : CollectionDescriptor(elementDesc) {
    override val serialName: String
        get() = "kotlin.collections.ArrayList"
}
