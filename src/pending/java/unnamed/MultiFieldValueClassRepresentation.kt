package unnamed

/**
 * Value class representation backed by several underlying properties, looked up by name.
 */
internal class MultiFieldValueClassRepresentation<Type : KotlinType>(
    val underlyingPropertyNamesToTypes: List<Pair<Name, Type>>
) : MappableResult<Type>() {

    /**
     * Built once from the pairs; if a name appears twice, toMap keeps the type of the last pair.
     */
    val namesToTypes: Map<Name, Type> = underlyingPropertyNamesToTypes.toMap()

    override fun containsPropertyName(name: Name): Boolean {
        return namesToTypes.containsKey(name)
    }

    override fun toString(): String {
        return "MultiFieldValueClassRepresentation(underlyingPropertyNamesToTypes=$underlyingPropertyNamesToTypes)"
    }
}
