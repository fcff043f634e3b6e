/*
 * Declaration contract extending Zn0 that adds a non-null visibility of type Gv0.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface VisibleDeclaration extends Zn0 {

    @NotNull
    Gv0 getVisibility();
}
