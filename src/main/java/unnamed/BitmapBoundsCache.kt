/*
 * Finds the smallest rectangle around the pixels whose alpha is above 16, either in a bitmap or in
 * a drawable resource drawn at its intrinsic size, and caches that rectangle. Both lookups lead to
 * the same pixel scan. A null result, from an empty size or a fully transparent image, is never
 * stored, so such inputs are scanned again on every call.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.veldevia.gettdesign.util.gettDrawable
import java.util.HashMap
import java.util.WeakHashMap

/**
 * Finds and caches the non-transparent area of bitmaps and drawable resources.
 */
internal object BitmapBoundsCache {

    /**
     * Keys put resId in the upper 32 bits and densityDpi in the lower 32, so each density gets its
     * own entry: resId 0x7f080001 at 480 dpi gives 0x7f080001000001E0.
     */
    private val resourceBoundsCache = HashMap<Long, Rect>()
    /**
     * An entry drops out once its bitmap key is no longer strongly reachable elsewhere.
     */
    private val bitmapBoundsCache = WeakHashMap<Bitmap, Rect>()

    fun getBitmapBounds(bitmap: Bitmap): Rect? {
        bitmapBoundsCache[bitmap]?.let { return it }
        if (bitmap.width <= 0 || bitmap.height <= 0) return null

        return findOpaqueBounds(bitmap)?.also {
            bitmapBoundsCache[bitmap] = it
        }
    }

    fun getResourceBounds(context: Context, resId: Int): Rect? {
        val key = (resId.toLong() shl 32) or
            context.resources.configuration.densityDpi.toLong()
        resourceBoundsCache[key]?.let { return it }

        val drawable = context.gettDrawable(resId).mutate()
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null

        return measureDrawableBounds(drawable)?.also {
            resourceBoundsCache[key] = it
        }
    }

    /**
     * Renders the drawable at its intrinsic size and measures its non-transparent area.
     */
    fun measureDrawableBounds(drawable: Drawable): Rect? {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return findOpaqueBounds(bitmap).also { bitmap.recycle() }
    }

    private fun findOpaqueBounds(bitmap: Bitmap): Rect? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                if (Color.alpha(pixels[row + x]) > 16) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        // If no pixel passed the threshold, right stays at -1, below left, and the result is null.
        // Otherwise right and bottom become exclusive, so a single pixel at (3, 5) gives Rect(3,
        // 5, 4, 6).
        if (right < left || bottom < top) return null
        return Rect(left, top, right + 1, bottom + 1)
    }
}
