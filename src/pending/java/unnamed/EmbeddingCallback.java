/*
 * Implements the window extensions Function interface while holding the EmbeddingCompat instance
 * it was constructed with.
 */
package unnamed;

import androidx.window.embedding.EmbeddingCompat;
import androidx.window.extensions.core.util.function.Function;

public final class EmbeddingCallback implements Function {
    public final EmbeddingCompat compat;

    public EmbeddingCallback(EmbeddingCompat compat) {
        this.compat = compat;
    }
}
