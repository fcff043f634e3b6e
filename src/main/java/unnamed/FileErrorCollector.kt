/*
 * Collects exceptions while walking a file tree. recordError counts every error, keeps at most
 * maxErrors of them, and wraps each kept one in a FileSystemException that names currentPath.
 * resolvePath and popPath must be called in matching pairs to keep that path current.
 */
package unnamed

import java.nio.file.FileSystemException
import java.nio.file.Path

class FileErrorCollector(
    private val maxErrors: Int = 64,
) {
    var currentPath: Path? = null
    var errorCount = 0
        private set

    val errors = mutableListOf<Exception>()

    fun recordError(exception: Exception) {
        errorCount++
        if (errors.size < maxErrors)
            errors.add(currentPath?.let { path ->
                FileSystemException(
                    path.toString()
                ).apply {
                    initCause(
                        exception
                    )
                }
            } ?: exception)
    }

    fun resolvePath(name: Path) {
        // While currentPath is null it stays null, so recorded errors are kept unwrapped.
        currentPath = currentPath?.resolve(name)
    }

    fun popPath(name: Path) {
        require(name == currentPath?.fileName)
        currentPath = currentPath?.parent
    }
}
