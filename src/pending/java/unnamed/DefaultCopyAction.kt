/*
 * Copy action for Kotlin's experimental recursive path copy. Each entry is copied with link
 * handling chosen by followLinks, except that a source directory meeting an existing target
 * directory is left as is. Copying always continues.
 */
package unnamed

import java.nio.file.LinkOption
import java.nio.file.Path
import kotlin.io.path.CopyActionContext
import kotlin.io.path.CopyActionResult
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.copyTo
import kotlin.io.path.isDirectory

@OptIn(ExperimentalPathApi::class)
object DefaultCopyAction : CopyActionContext {
    override fun Path.copyToIgnoringExistingDirectory(target: Path, followLinks: Boolean): CopyActionResult {
        val linkOptions = LinkOptionsFactory.toLinkOptions(followLinks)
        // The target is checked without following links, so a symlink at the target is not taken
        // as an existing directory.
        if (this.isDirectory(*linkOptions) && target.isDirectory(LinkOption.NOFOLLOW_LINKS)) {
            // an existing target directory is kept as it is
        } else {
            this.copyTo(target, *linkOptions)
        }
        return CopyActionResult.CONTINUE
    }
}
