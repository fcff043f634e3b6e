/*
 * Wraps a delegate type and always reports it as definitely not-null. Replacing the delegate wraps
 * the new one the same way, so the flag carries over.
 */
package unnamed

internal class DefinitelyNotNullType(delegate: RenderableKotlinType) :
    BaseDelegateWrapper(delegate) {

    override fun isDefinitelyNotNullType(): Boolean {
        return true
    }

    override fun replaceDelegate(delegate: RenderableKotlinType): DefinitelyNotNullType {
        return DefinitelyNotNullType(delegate)
    }
}
