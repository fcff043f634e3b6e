/*
 * Key that compares models through a pluggable equality helper and loaders by ordinary equality;
 * hashCode uses the same helper, so keys that are equal hash alike.
 */
package unnamed

import androidx.compose.runtime.Stable
import coil.ImageLoader

@Stable
private class ImageModelKey(
    val model: Any?,
    val modelEqualityDelegate: ObjectEqualityHelper,
    val imageLoader: ImageLoader
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageModelKey &&
                modelEqualityDelegate.equals(model, other.model) &&
                imageLoader == other.imageLoader
    }

    override fun hashCode(): Int {
        return 31 * modelEqualityDelegate.hashCode(model) + imageLoader.hashCode()
    }
}
