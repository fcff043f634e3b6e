/*
 * Wraps a RenderableKotlinType as a non-nullable delegate. replaceDelegate returns a fresh wrapper
 * and leaves this one unchanged.
 */
package unnamed

internal class DelegateWrapper(
    delegate: RenderableKotlinType,
) : BaseDelegateWrapper(delegate = delegate) {
    /**
     * This wrapper is never nullable.
     */
    override val isNullable: Boolean
        get() = false

    override fun replaceDelegate(delegate: RenderableKotlinType): DelegateWrapper =
        DelegateWrapper(delegate)
}
