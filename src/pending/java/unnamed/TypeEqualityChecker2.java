/*
 * Single-method contract comparing two KotlinType2 values, both annotated NotNull.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypeEqualityChecker2 {
    boolean areEqual(@NotNull KotlinType2 firstType, @NotNull KotlinType2 secondType);
}
