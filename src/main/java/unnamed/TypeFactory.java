/*
 * Factory contract for a caller-chosen type representation T: build one from a qualified or plain
 * name, from a primitive or as unit, make it nullable, and render it as text, with nothing null.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

import org.jetbrains.annotations.NotNull;

public interface TypeFactory<T> {
    @NotNull
    T fromFqName(@NotNull String name);

    @NotNull
    T makeNullable(@NotNull T receiver);

    @NotNull
    T primitiveType(@NotNull PrimitiveType type);

    @NotNull
    String toDisplayString(@NotNull T type);

    @NotNull
    T fromName(@NotNull String name);

    @NotNull
    T unitType();
}
