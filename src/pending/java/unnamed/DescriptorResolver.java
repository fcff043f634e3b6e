/*
 * Declares lookups by qualified name: the class descriptors under an FqName, one class by ClassId
 * or null, and a visibility check for a name.
 */
package unnamed;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorResolver {
    @NotNull
    Collection<ClassDescriptor> getDescriptorsIn(@NotNull FqName fqName);

    @Nullable
    ClassDescriptor resolveClass(@NotNull ClassId classId);

    boolean isVisibleFrom(@NotNull FqName fqName, @NotNull Name name);
}
