package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * State of the marketing banner in the ride drawer: its title and subtitle from the user settings,
 * whether it is shown, and the subscribe and close actions. The banner starts shown with empty
 * texts until the settings arrive.
 */
data class MarketingBannerState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val visible: MutableState<Boolean> = mutableStateOf(true),
    val onSubscribe: MutableState<() -> Unit>,
    val onClose: MutableState<() -> Unit>,
)
