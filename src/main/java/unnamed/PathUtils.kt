package unnamed

import java.nio.file.Path
import java.nio.file.Paths
import kotlin.math.min

internal object PathUtils {

    private val EMPTY_PATH: Path = Paths.get("")
    private val PARENT_DIR: Path = Paths.get("..")

    /**
     * Returns the path of the file relative to [base].
     *
     * @return the relative path of this file to the given [base] file.
     * @throws IllegalArgumentException if [base] starts with parent directory segments that [path] does not have.
     */
    fun relativePath(path: Path, base: Path): Path {
        // Normalize both paths to remove any . or .. in the path
        val baseNormalized = base.normalize()
        // Normalizing first makes "a/./b" and "a/b" compare alike.
        val pathNormalized = path.normalize()
        // Compute difference between paths
        val relativePath = baseNormalized.relativize(pathNormalized)

        // Leading parent directory segments of the base must also lead the path
        val minLength = min(baseNormalized.nameCount, pathNormalized.nameCount)
        // Base "../a" with path "b" throws, since the unknown directory above cannot be named.
        for (index in 0 until minLength) {
            val baseSegment = baseNormalized.getName(index)
            if (baseSegment == PARENT_DIR) {
                val pathSegment = pathNormalized.getName(index)
                if (pathSegment != PARENT_DIR) {
                    throw IllegalArgumentException("Unable to compute relative path")
                }
            } else {
                // Only leading ".." segments are checked; the first other segment stops the loop.
                break
            }
        }

        // Relative to an empty base, the normalized path itself is returned
        return if (pathNormalized == baseNormalized || baseNormalized != EMPTY_PATH) {
            // Drops a trailing separator, so a relativized "a/" becomes "a".
            if (relativePath.toString().endsWith(relativePath.fileSystem.separator)) {
                relativePath.fileSystem.getPath(
                        relativePath.toString().dropLast(relativePath.fileSystem.separator.length)
                )
            } else {
                relativePath
            }
        } else {
            // With base "" and path "x/./y", the result is "x/y".
            pathNormalized
        }
    }
}
