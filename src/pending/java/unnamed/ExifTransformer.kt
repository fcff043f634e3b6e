/*
 * Reads EXIF orientation for an image and redraws a decoded bitmap upright. readExifData produces
 * an ImageOrientation from source.peek(), and applyExifOrientation turns it into a matrix, draws
 * into a new bitmap with the shared filtering paint, and recycles the input.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import androidx.exifinterface.media.ExifInterface

import coil.decode.ExifOrientationPolicy
import coil.decode.isRotated
import coil.decode.isSwapped
import coil.decode.supports

object ExifTransformer {

    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * When the policy does not support the mime type, no ExifInterface is built and the default
     * orientation is returned.
     */
    fun readExifData(
        mimeType: String?,
        source: WF,
        policy: ExifOrientationPolicy
    ): ImageOrientation =
        if (policy.supports(mimeType)) {
            val exif = ExifInterface(SourceInputStream(source.peek().h0()))
            ImageOrientation(exif.isFlipped, exif.rotationDegrees)
        } else ImageOrientation.defaultInstance

    fun applyExifOrientation(
        inBitmap: Bitmap,
        exifData: ImageOrientation
    ): Bitmap {
        // With no flip and no rotation, the input itself is returned and is not recycled.
        if (!exifData.flipped && !exifData.isRotated) {
            return inBitmap
        }

        val matrix = Matrix()
        val scalePivotX = inBitmap.width / 2f
        val scalePivotY = inBitmap.height / 2f
        if (exifData.flipped) {
            // The flip is posted before the rotation, so the mirror happens first.
            matrix.postScale(-1f, 1f, scalePivotX, scalePivotY)
        }

        if (exifData.isRotated) {
            matrix.postRotate(exifData.rotationDegrees.toFloat(), scalePivotX, scalePivotY)
        }

        val dstRect = RectF(
            /*left = */  0f,
            /*top = */   0f,
            /*right = */ inBitmap.width.toFloat(),
            /*bottom = */inBitmap.height.toFloat()
        )

        // A 100x50 bitmap rotated 90 degrees about (50,25) maps to left 25, top -25, right 75,
        // bottom 75. The translation below is then (-25, 25), which moves it to the origin.
        matrix.mapRect(dstRect)

        val translateDx = -dstRect.left
        val translateDy = -dstRect.top
        if (translateDx != 0f || translateDy != 0f) {
            matrix.postTranslate(translateDx, translateDy)
        }

        val transformedWidth: Int
        val transformedHeight: Int
        // A swapped orientation exchanges the dimensions, giving the 50x100 output in the example
        // above.
        if (exifData.isSwapped) {
            transformedWidth = inBitmap.height
            transformedHeight = inBitmap.width
        } else {
            transformedWidth = inBitmap.width
            transformedHeight = inBitmap.height
        }

        val outBitmap = Bitmap.createBitmap(
            /*width = */transformedWidth,
            /*height = */transformedHeight,
            /*config = */inBitmap.safeConfig
        )

        Canvas(outBitmap).drawBitmap(inBitmap, matrix, paint)

        // The input is recycled once drawn, so callers must use only the returned bitmap.
        inBitmap.recycle()

        return outBitmap
    }
}
