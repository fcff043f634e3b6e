/*
 * Java element that exposes its type parameters as a non-null list.
 */
package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TypeParameterOwner extends JavaElement {
    @NotNull
    List<JavaTypeParameter> getTypeParameters();
}
