/*
 * A DescriptorNode with non-null upper and lower RenderableKotlinType bounds and an owner
 * ClassDescriptor that may be null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeBoundsProvider extends DescriptorNode {
    @NotNull
    RenderableKotlinType getUpperBound();

    @NotNull
    RenderableKotlinType getLowerBound();

    @Nullable
    ClassDescriptor getOwner();
}
