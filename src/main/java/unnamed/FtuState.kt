package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/**
 * What a first-time-use hint view (customviews/FtuView) draws: whether the hint shows, its text,
 * and what runs when the hint is dismissed. The states are made by emptyFtuState, ftuState and
 * dismissableFtuState (redesign/ui/composeables/FtuStates.kt).
 */
class FtuState(
    val visible: MutableState<Boolean>,
    val text: MutableState<NativeText>,
    val onDismiss: () -> Unit = {},
)
