/*
 * Links a path and a key to a parent node, with a settable iterator over child nodes.
 */
package unnamed

import java.nio.file.Path

class FileTreeNode(
    val path: Path,
    val key: Any?,
    val parent: FileTreeNode?
) {
    var childIterator: Iterator<FileTreeNode>? = null
}
