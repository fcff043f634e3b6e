/*
 * Interface joining Annotated and Describable with four accessors; only the version requirement
 * table may be null, the other three are annotated NotNull.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorWithVisibility extends Annotated, Describable {
    @NotNull
    NameResolver getTypeTable();

    @Nullable
    SourceElement2 getVersionRequirementTable();

    @NotNull
    kotlin.reflect.jvm.internal.impl.protobuf.h getNameResolver();

    @NotNull
    SourceElementData getSourceElement();
}
