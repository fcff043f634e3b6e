/*
 * A SourceElement that also exposes its non-null JavaElement declaration.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypedDeclaration extends SourceElement {

    @NotNull
    JavaElement getDeclaration();
}
