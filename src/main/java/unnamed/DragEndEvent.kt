package unnamed

import com.veldevia.android.redesign.ui.composeables.DragDirection

/**
 * The end of a horizontal drag of a HorizontalDraggableCard: the direction of its last step, the
 * card's offset in pixels (negative to the left) and how far each side's actions reach.
 */
data class DragEndEvent(
    val direction: DragDirection,
    val offset: Float,
    val exposeLeftOffset: Float,
    val exposeRightOffset: Float,
)
