/*
 * Lazily creates and caches a single Coil ImageLoader so callers share one instance.
 */
package unnamed

import android.content.Context

import coil.ImageLoader
import coil.ImageLoaderFactory as ImageLoaderProvider

object ImageLoaderHolder {
    @JvmField
    var imageLoaderFactory: ImageLoaderProvider? = null
    @JvmField
    var cachedImageLoader: ImageLoader? = null

    @JvmStatic
    fun getImageLoader(context: Context): ImageLoader {
        // The fast path reads the cache without locking; only a miss enters the synchronized
        // builder.
        return cachedImageLoader ?: buildImageLoader(context)
    }

    @Synchronized
    fun buildImageLoader(context: Context): ImageLoader {
        // Another thread may have created the loader while this one waited for the lock.
        cachedImageLoader?.let { return it }
        // Prefers an explicitly set factory, then an application context implementing the factory
        // interface, else a default loader.
        val loader = (imageLoaderFactory?.newImageLoader()
            ?: (context.applicationContext as? ImageLoaderProvider)?.newImageLoader()
            ?: ImageLoader(context))

        // The factory is cleared once used, so later calls do not consult it again.
        imageLoaderFactory = null
        cachedImageLoader = loader
        return loader
    }
}
