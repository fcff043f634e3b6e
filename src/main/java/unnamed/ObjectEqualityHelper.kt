package unnamed

import androidx.compose.runtime.Stable

/**
 * Compares two values and computes a hash for a value on behalf of another object.
 */
@Stable
interface ObjectEqualityHelper {

    fun equals(self: Any?, other: Any?): Boolean

    /**
     * Implementations must keep this consistent with equals for the same self.
     */
    fun hashCode(self: Any?): Int
}
