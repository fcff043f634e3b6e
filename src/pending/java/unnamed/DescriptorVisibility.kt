/*
 * Abstract visibility for declarations: subclasses supply the name, the visibility check and
 * normalization, while locality, ordering and text all come from the delegate.
 */
package unnamed

abstract class DescriptorVisibility {
    abstract val internalName: String
    val isLocal: Boolean
        get() = this.delegate.isLocal

    abstract fun isVisibleFrom(
        typeAnnotations: TypeAnnotations?,
        visibleFrom: VisibleDeclaration,
        from: Annotated,
        isStrictInheritors: Boolean
    ): Boolean

    abstract fun normalize(): DescriptorVisibility

    /**
     * Compares by delegate; the result is declared nullable, so callers must handle null.
     */
    fun compareTo(visibility: DescriptorVisibility): Int? {
        return this.delegate.compareTo(visibility.delegate)
    }

    abstract val delegate: VisibilityDelegate

    final override fun toString(): String = this.delegate.toString()
}
