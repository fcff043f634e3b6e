/*
 * Narrows the element provider contract to a non-null Annotated result.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface AnnotatedProvider extends ElementProvider {

    @NotNull
    @Override
    Annotated getAnnotated();

}
