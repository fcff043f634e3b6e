/*
 * Resolves a model element to a TypedDeclaration declared as not-null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypeResolver {
    @NotNull
    TypedDeclaration resolve(@NotNull ModelElement element);
}
