/*
 * Sealed result with inline-class and multi-field value-class shapes. map rebuilds the same shape,
 * keeping property names and transforming each underlying type.
 */
package unnamed

internal sealed class MappableResult<Type : UnderlyingType> {
    abstract fun matches(name: Name): Boolean

    fun <Other : MappedValue> map(transform: (Type) -> Other): MappableResult<Other> = when (this) {
        is InlineClassRepresentation -> InlineClassRepresentation(
            underlyingPropertyName,
            transform(underlyingType),
        )

        is MultiFieldValueClassRepresentation -> MultiFieldValueClassRepresentation(
            underlyingPropertyNamesToTypes.map { (name, type) -> name to transform(type) },
        )
    }
}
