package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * A tappable info text on the price breakdown (the class description): its text and what a tap
 * does.
 */
data class InfoLabel(
    val text: NativeText,
    val onClick: () -> Unit,
)
