package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * A chooser dialog of actions: its option [items] and the label [text] of the button that closes
 * it without a choice ([onDismiss]).
 */
data class ActionChooserState(
    val items: List<ChooserOptionState>,
    val text: NativeText,
    val onDismiss: () -> Unit,
)
