/*
 * Bundles nullable image-request settings (lifecycle, sizing, per-stage dispatchers, transition,
 * bitmap format and cache policies) and gives the class value equality over all fifteen
 * properties. equals and hashCode read the same fields, so instances that compare equal hash alike
 * and can serve as map or set keys.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import coil.request.CachePolicy
import coil.size.Precision
import coil.size.Scale

/**
 * A plain class rather than a data class, so equality is written by hand below; any new property
 * must be added to both equals and hashCode to keep them consistent.
 */
class RequestOptions3 (
    val lifecycle: Lifecycle?,
    val sizeResolver: ImageSizeResolver?,
    val scale: Scale?,
    val interceptorDispatcher: TaskDispatcher?,
    val fetcherDispatcher: TaskDispatcher?,
    val decoderDispatcher: TaskDispatcher?,
    val transformationDispatcher: TaskDispatcher?,
    val transitionFactory: ImageTransition.Factory?,
    val precision: Precision?,
    val bitmapConfig: Bitmap.Config?,
    val allowHardware: Boolean?,
    val allowRgb565: Boolean?,
    val memoryCachePolicy: CachePolicy?,
    val diskCachePolicy: CachePolicy?,
    val networkCachePolicy: CachePolicy?,
) {

    /**
     * Each property is compared with ==, so dispatchers, resolvers and the lifecycle compare by
     * their own equals, which is identity unless they override it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is RequestOptions3) {
            // Two nulls in the same slot count as equal.
            return lifecycle == other.lifecycle &&
                sizeResolver == other.sizeResolver &&
                scale == other.scale &&
                interceptorDispatcher == other.interceptorDispatcher &&
                fetcherDispatcher == other.fetcherDispatcher &&
                decoderDispatcher == other.decoderDispatcher &&
                transformationDispatcher == other.transformationDispatcher &&
                transitionFactory == other.transitionFactory &&
                precision == other.precision &&
                bitmapConfig == other.bitmapConfig &&
                allowHardware == other.allowHardware &&
                allowRgb565 == other.allowRgb565 &&
                memoryCachePolicy == other.memoryCachePolicy &&
                diskCachePolicy == other.diskCachePolicy &&
                networkCachePolicy == other.networkCachePolicy
        }
        return false
    }

    override fun hashCode(): Int {
        // A null property contributes 0 to the 31-multiplier fold. Example: with only scale set,
        // hashing to h, the result is h after scale, then each of the twelve later nulls
        // multiplies it by 31, giving h·31^12 with Int wraparound.
        var result = lifecycle?.hashCode() ?: 0
        result = 31 * result + (sizeResolver?.hashCode() ?: 0)
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + (interceptorDispatcher?.hashCode() ?: 0)
        result = 31 * result + (fetcherDispatcher?.hashCode() ?: 0)
        result = 31 * result + (decoderDispatcher?.hashCode() ?: 0)
        result = 31 * result + (transformationDispatcher?.hashCode() ?: 0)
        result = 31 * result + (transitionFactory?.hashCode() ?: 0)
        result = 31 * result + (precision?.hashCode() ?: 0)
        result = 31 * result + (bitmapConfig?.hashCode() ?: 0)
        result = 31 * result + (allowHardware?.hashCode() ?: 0)
        result = 31 * result + (allowRgb565?.hashCode() ?: 0)
        result = 31 * result + (memoryCachePolicy?.hashCode() ?: 0)
        result = 31 * result + (diskCachePolicy?.hashCode() ?: 0)
        result = 31 * result + (networkCachePolicy?.hashCode() ?: 0)
        return result
    }
}
