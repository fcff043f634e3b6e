/*
 * Adapts a FieldBinding into a TypedTarget by exposing its reader as state and its writer as
 * updates.
 */
package unnamed

class BasicFormatStructure<T>(
    val directive: FieldBinding<T>
) : TypedTarget<T> {
    override val state: StateValue<T> get() = directive.reader
    override val updates: StateUpdates<T> get() = directive.writer

    /**
     * Equality and hash depend only on the wrapped directive, so wrappers of equal bindings match
     * in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is BasicFormatStructure<*> && directive == other.directive
    }

    override fun hashCode(): Int {
        return directive.hashCode()
    }

    override fun toString(): String = "BasicFormatStructure($directive)"
}
