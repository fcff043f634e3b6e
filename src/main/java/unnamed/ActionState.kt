package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The action row under a route (edit route, add stop): its label and what a tap does.
 */
data class ActionState(
    val buttonText: NativeText,
    val onClick: () -> Unit,
    val isHighlighted: Boolean = false,
)
