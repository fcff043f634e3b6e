package unnamed

/**
 * Base class for building nested names from a parent name and an element name.
 *
 * Derived classes define how names are joined in [joinNames] and can override [elementName]
 * to customize how the name of an element is taken from its descriptor.
 */
internal abstract class NestedNameBuilder : NameResolver<String>() {
    /**
     * Retrieves the name of a serial descriptor element at the given [index] and joins it with the parent name.
     */
    final override fun SerialDescriptor.resolveName(index: Int): String =
        withParentName(elementName(this, index))

    /**
     * Joins the given [nestedName] with the parent name, using an empty parent name when there is none.
     */
    fun withParentName(nestedName: String): String =
        joinNames(parentName = parentName().orEmpty(), childName = nestedName)

    /**
     * Builds a JSON path based on the collected path names.
     */
    fun buildPath() =
        if (pathNames.isEmpty()) "$" else pathNames.joinToString(".", prefix = "$.")

    /**
     * Defines how the name of an element is retrieved from the serial descriptor.
     */
    protected open fun elementName(descriptor: SerialDescriptor, index: Int): String =
        descriptor.getElementName(index)

    /**
     * Defines how parent and child names should be joined.
     */
    protected abstract fun joinNames(parentName: String, childName: String): String
}
