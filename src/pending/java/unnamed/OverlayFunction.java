/*
 * Wraps an overlay controller reference in a window-extensions Function object and exposes it
 * through a final field.
 */
package unnamed;

import androidx.window.embedding.OverlayControllerImpl;
import androidx.window.extensions.core.util.function.Function;

public final class OverlayFunction implements Function {
    public final OverlayControllerImpl controller;

    public OverlayFunction(OverlayControllerImpl controller) {
        this.controller = controller;
    }
}
