/*
 * Declares a provider of a RenderableKotlinType that may be absent. It also holds a shared
 * NullResultProvider instance whose getResult returns null on every call.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultProvider {
    @Nullable
    RenderableKotlinType getResult();
    final class NullResultProvider implements ResultProvider {

        @NotNull
        public static final NullResultProvider ResultProvider$NullResultProvider$NONE = new ResultProvider.NullResultProvider();

        @Nullable
        @Override
        public RenderableKotlinType getResult() {
            return null;
        }
    }
}
