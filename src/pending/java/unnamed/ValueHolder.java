/*
 * Declares a NamedItem that also exposes a value, which may be null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public interface ValueHolder extends NamedItem {
    @Nullable
    Object getValue();
}
