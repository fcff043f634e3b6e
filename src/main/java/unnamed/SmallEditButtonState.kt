package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * State of the small "edit" button (SmallEditButton): its label and what a tap does. The hosting
 * view (SmallEditButtonView) starts with an empty label and no action and fills both in.
 */
class SmallEditButtonState(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onClick: MutableState<() -> Unit> = mutableStateOf({}),
)
