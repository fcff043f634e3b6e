package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The class highlights line of the confirmation drawer: its [title], whether it shows
 * ([isVisible]) and what a tap on it does ([onClick]; nothing while null).
 */
class HighlightsState(
    val title: MutableState<String> = mutableStateOf(""),
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val onClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
)
