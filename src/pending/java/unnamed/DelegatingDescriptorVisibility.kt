/*
 * Base visibility that reads its internal name from a delegate, and normalizes by mapping the
 * delegate's protection back to a descriptor visibility.
 */
package unnamed

abstract class DelegatingDescriptorVisibility internal constructor(override val delegate: VisibilityDelegate) : DescriptorVisibility() {
    override val internalName: String
        get() {
            return delegate.internalName
        }

    override fun normalize(): DescriptorVisibility {
        return DescriptorVisibilities.toDescriptorVisibility(delegate.protection)
    }
}
