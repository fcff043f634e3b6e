/*
 * Keeps an underlying property name and type; the override a returns true only for a name equal to
 * that property name.
 */
package unnamed

class InlineClassRepresentation<Type : UI2>(
    val underlyingPropertyName: o22,
    val underlyingType: Type
) : hE3<Type>() {
    override fun a(name: o22) = underlyingPropertyName == name

    override fun toString() = "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, underlyingType=$underlyingType)"
}
