/*
 * Turns a Drawable into a Bitmap of a requested config and size. A BitmapDrawable is returned as
 * is when its bitmap already has the software form of the config and needs no scaling; otherwise
 * the drawable is mutated and drawn onto a new software bitmap whose size comes from
 * ScaleCalculator, and its bounds are then put back. isSizeMatched and hasMatchingConfig form the
 * reuse test.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.WorkerThread
import coil.size.Scale
import kotlin.math.roundToInt

internal object DrawableBitmapConverter {

    @WorkerThread
    fun drawableToBitmap(
        drawable: Drawable,
        config: Bitmap.Config,
        size: PixelSize,
        scale: Scale,
        allowInexactSize: Boolean
    ): Bitmap {
        // On a match the caller gets the drawable's own bitmap, not a copy.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap.hasMatchingConfig(config)
                && isSizeMatched(allowInexactSize, bitmap, size, scale)
            ) {
                return bitmap
            }
        }

        val mutableDrawable = drawable.mutate()
        // A non-positive width or height falls back to 512, so createBitmap always gets a positive
        // size.
        val intrinsicWidth = mutableDrawable.width.takeIf { it > 0 } ?: 512
        val intrinsicHeight = mutableDrawable.height.takeIf { it > 0 } ?: 512
        // Inside this initializer scale still names the Scale parameter; from the next line it is
        // the numeric factor, for example 2.0 turning a 100x50 source into 200x100.
        val scale = ScaleCalculator.calculateScale(
            srcWidth = intrinsicWidth,
            srcHeight = intrinsicHeight,
            dstWidth = if (size.isOriginal) intrinsicWidth else size.width.toPx(scale),
            dstHeight = if (size.isOriginal) intrinsicHeight else size.height.toPx(scale),
            scale = scale
        )
        val outWidth = (scale * intrinsicWidth).roundToInt()
        val outHeight = (scale * intrinsicHeight).roundToInt()

        val bitmap = Bitmap.createBitmap(outWidth, outHeight, config.toSoftware())
        // getBounds may return the drawable's live Rect, so the four edges are copied before
        // setBounds changes it.
        val oldBounds = mutableDrawable.bounds
        val oldLeft = oldBounds.left
        val oldTop = oldBounds.top
        val oldRight = oldBounds.right
        val oldBottom = oldBounds.bottom
        mutableDrawable.setBounds(0, 0, outWidth, outHeight)
        val canvas = Canvas(bitmap)

        mutableDrawable.draw(canvas)
        // Restores the caller's bounds after drawing into the new bitmap.
        mutableDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)
        return bitmap
    }

    fun Bitmap.hasMatchingConfig(config: Bitmap.Config) = this.config == config.toSoftware()

    /**
     * Without inexact sizes allowed, the bitmap is reused only when the factor is exactly 1.0;
     * with isOriginal the destination is the bitmap's own size.
     */
    fun isSizeMatched(
        allowInexactSize: Boolean,
        bitmap: Bitmap,
        size: PixelSize,
        scale: Scale
    ): Boolean {
        if (allowInexactSize) return true
        return ScaleCalculator.calculateScale(
            srcWidth = bitmap.width,
            srcHeight = bitmap.height,
            dstWidth = if (size.isOriginal) bitmap.width else size.width.toPx(scale),
            dstHeight = if (size.isOriginal) bitmap.height else size.height.toPx(scale),
            scale = scale
        ) == 1.0
    }
}
