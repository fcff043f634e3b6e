package unnamed

import androidx.compose.runtime.MutableState

/**
 * The floating options button: shown while [isVisible]; a tap runs [onClick].
 */
class OptionsButtonState(
    val isVisible: MutableState<Boolean>,
    val onClick: () -> Unit,
)
