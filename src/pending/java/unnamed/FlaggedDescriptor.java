/*
 * Descriptor that combines DescriptorBase and DescriptorLike and adds an enabled flag.
 */
package unnamed;

public interface FlaggedDescriptor extends DescriptorBase, DescriptorLike {
    boolean isEnabled();
}
