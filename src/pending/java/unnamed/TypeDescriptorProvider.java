/*
 * Extends a Kotlin reflection interface and adds a non-null getDeclaration accessor.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypeDescriptorProvider extends kotlin.reflect.jvm.internal.impl.descriptors.c {
    @NotNull
    kotlin.reflect.jvm.internal.impl.descriptors.b getDeclaration();
}
