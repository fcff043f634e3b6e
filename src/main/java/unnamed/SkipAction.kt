package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The "skip" action of the destination field, offered while no valid destination is set: its text
 * and what a tap does.
 */
data class SkipAction(
    val text: NativeText,
    val onClick: () -> Unit,
)
