package unnamed

import androidx.compose.ui.geometry.Offset

/** Exposes a current position with an offset, and can move to another position. */
interface PositionTracker {
    val position: ItemPosition?
    val offset: Offset
    /**
     * seekTo suspends and takes the offset as a Long, unlike the Offset property.
     */
    suspend fun seekTo(position: ItemPosition, offset: Long)
}
