/*
 * Helpers that bridge Coil types to Android graphics APIs. They build lambda-backed animation
 * callbacks and a post processor from a CanvasTransformation. They also map PixelOpacity to
 * PixelFormat, check for hardware bitmaps and resolve sizes by Scale.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.PostProcessor
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RequiresApi
import coil.size.Scale
import coil.transform.PixelOpacity

@RequiresApi(Build.VERSION_CODES.M)
fun createAnimationCallback(onStart: (() -> Unit)?, onEnd: (() -> Unit)?) =
    object : Animatable2.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable?) {
            onStart?.invoke()
        }

        override fun onAnimationEnd(drawable: Drawable?) {
            onEnd?.invoke()
        }
    }

/**
 * The post processor returns the opacity reported by transform as a PixelFormat constant, and the
 * platform uses that for the decoded image.
 */
@RequiresApi(Build.VERSION_CODES.P)
fun CanvasTransformation.createPostProcessor(): PostProcessor {
    return PostProcessor { canvas ->
        opacityToInt(transform(canvas))
    }
}

fun opacityToInt(opacity: PixelOpacity) = when (opacity) {
    PixelOpacity.UNCHANGED -> PixelFormat.UNKNOWN
    PixelOpacity.TRANSLUCENT -> PixelFormat.TRANSLUCENT
    PixelOpacity.OPAQUE -> PixelFormat.OPAQUE
}


/**
 * HARDWARE exists only from API 26, so the version check must run first.
 */
val Bitmap.Config.isHardware: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this == Bitmap.Config.HARDWARE

/** Resolve the size based on the provided [Scale]. */
@Suppress("NOTHING_TO_INLINE")
internal inline fun SizeDimension.resolveSize(scale: Scale) = when (this) {
    is SizeDimension.PixelSize -> px
    else -> when (scale) {
        Scale.FILL -> Integer.MIN_VALUE
        Scale.FIT -> Integer.MAX_VALUE
    }
}
