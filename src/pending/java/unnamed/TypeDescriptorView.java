/*
 * Views a type as a model element. Its containing declaration and outer type may be null, its
 * arguments collection is declared not-null, and it has inner-class and nullability flags.
 */
package unnamed;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeDescriptorView extends ModelElement {
    @Nullable
    DeclarationRef getContainingDeclaration();

    @NotNull
    Collection<NamedItem> getArguments();

    @Nullable
    ClassDescriptorInfo getOuterType();

    boolean isInnerClass();

    boolean isMarkedNullable();
}
