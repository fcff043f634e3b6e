package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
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
    val onSubscribe: MutableState<() -> Unit> = mutableStateOf({}),
    val onClose: MutableState<() -> Unit> = mutableStateOf({}),
    // The icon and accept text the banner preview sets; the banner here draws its own gift icon
    // and no accept button text: none and empty.
    val painter: MutableIntState = mutableIntStateOf(0),
    val acceptText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
)
