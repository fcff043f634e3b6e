/*
 * Immutable set of four per-corner Dp radii with hand-written value equality, hashing and string
 * form, so two instances with the same corners compare and hash alike.
 */
package unnamed

import androidx.compose.ui.unit.Dp

class ItemCornerRadius(val topStart: Dp, val topEnd: Dp, val bottomStart: Dp, val bottomEnd: Dp) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemCornerRadius) return false

        if (topStart != other.topStart) return false
        if (topEnd != other.topEnd) return false
        if (bottomStart != other.bottomStart) return false
        if (bottomEnd != other.bottomEnd) return false

        return true
    }

    /**
     * Folds the corner hashes in the order topStart, topEnd, bottomStart, bottomEnd with
     * multiplier 31, over the same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = topStart.hashCode()
        result = 31 * result + topEnd.hashCode()
        result = 31 * result + bottomStart.hashCode()
        result = 31 * result + bottomEnd.hashCode()
        return result
    }

    override fun toString(): String {
        return "ItemCornerRadius(topStart=$topStart, topEnd=$topEnd, bottomStart=$bottomStart, bottomEnd=$bottomEnd)"
    }
}
