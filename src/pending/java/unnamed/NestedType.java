/*
 * Subtype of BaseType that exposes one non-null nested BaseType through getNested.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface NestedType extends BaseType {
    @NotNull BaseType getNested();
}
