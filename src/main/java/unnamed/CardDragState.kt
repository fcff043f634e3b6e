package unnamed

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.veldevia.android.redesign.ui.composeables.AnimationDestination
import com.veldevia.android.redesign.ui.composeables.DragDirection
import java.util.Locale

/**
 * Where a HorizontalDraggableCard rests: at its place, or moved aside to expose the actions on
 * one side. A drag moves the card within the reach of the actions; when it ends, the card opens
 * the side it was dragged towards past half of that side's reach, and else goes back. The card's
 * offset is mirrored on screen in a right-to-left layout (HorizontalDraggableCard), so a finger's
 * screen movement is mirrored here too.
 */
class CardDragState {

    var destination: AnimationDestination by mutableStateOf(AnimationDestination.INITIAL)
        private set

    /** Moves the card by [dragAmount] pixels, no further than the actions on either side reach. */
    fun onDrag(offset: MutableState<Float>, dragAmount: Float, exposeLeftOffset: Float, exposeRightOffset: Float) {
        val step = if (isRtl()) -dragAmount else dragAmount
        offset.value = (offset.value + step).coerceIn(-exposeRightOffset, exposeLeftOffset)
    }

    fun onDragEnd(event: DragEndEvent) {
        // Whether the last step moved the offset up (towards the left actions' side).
        val towardsLeftActions = if (isRtl()) event.direction == DragDirection.LEFT else event.direction == DragDirection.RIGHT
        destination = when {
            !towardsLeftActions && event.exposeRightOffset > 0f &&
                -event.offset >= event.exposeRightOffset / 2 -> AnimationDestination.EXPOSE_RIGHT_ACTIONS
            towardsLeftActions && event.exposeLeftOffset > 0f &&
                event.offset >= event.exposeLeftOffset / 2 -> AnimationDestination.EXPOSE_LEFT_ACTIONS
            else -> AnimationDestination.INITIAL
        }
    }

    /** Puts the card back in its place. */
    fun close() {
        destination = AnimationDestination.INITIAL
    }

    /**
     * Shows once that the card can be swiped: it opens the side the ride list makes swipeable (the
     * right actions in a left-to-right layout, the left ones in a right-to-left one) and closes
     * again after [HINT_DURATION_MS].
     */
    fun showHint() {
        destination = if (isRtl()) AnimationDestination.EXPOSE_LEFT_ACTIONS else AnimationDestination.EXPOSE_RIGHT_ACTIONS
        Handler(Looper.getMainLooper()).postDelayed({ close() }, HINT_DURATION_MS)
    }

    private fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    companion object {
        const val HINT_DURATION_MS = 1000L
    }
}
