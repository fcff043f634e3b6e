/*
 * Lazily builds one Coil disk cache in an image_cache folder under context.filesDirectory().
 * @Synchronized stops concurrent first calls from building two.
 */
package unnamed

import android.content.Context
import coil.disk.DiskCache

object ImageDiskCacheHolder {
    private var diskCache: DiskCache? = null

    @Synchronized
    fun getDiskCache(context: Context): DiskCache {
        return diskCache ?: DiskCache.Builder()
            .directory(context.filesDirectory().resolve("image_cache"))
            .build()
            .also { diskCache = it }
    }
}
