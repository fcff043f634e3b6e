/*
 * Keys cached files by path, optionally adding the last-modified time so an edited file gets a new
 * key.
 */
package unnamed

import java.io.File

class FileKeyer(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyer<File> {
    override fun key(data: File, options: LoadOptions): String {
        return if (addLastModifiedToFileCacheKey) "${data.path}:${data.lastModified()}" else data.path
    }
}
