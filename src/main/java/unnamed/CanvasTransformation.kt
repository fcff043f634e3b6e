package unnamed

import android.graphics.Canvas
import coil.transform.PixelOpacity

/**
 * Implementations draw on the given canvas rather than returning a new bitmap.
 */
interface CanvasTransformation {

    /**
     * Draws onto [canvas] and reports the [PixelOpacity] of the result.
     */
    fun transform(canvas: Canvas): PixelOpacity
}
