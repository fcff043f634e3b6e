/*
 * Collection descriptor for primitive arrays, named element name plus Array.
 */
package unnamed

public class PrimitiveArrayType(
    primitive: SerialDescriptor
) : CollectionDescriptor(primitive) {
    override val serialName: String = "${primitive.serialName}Array"
}
