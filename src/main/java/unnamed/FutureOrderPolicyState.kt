package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The cancellation-policy note of a future ride: its HTML text and, when set, what a tap on the
 * note does.
 */
data class FutureOrderPolicyState(
    val htmlText: MutableState<HtmlTextState>,
    val onClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
)
