/*
 * Declares a single accessor that returns a Name, which may be null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public interface NamedItem {
    @Nullable
    Name getName();
}
