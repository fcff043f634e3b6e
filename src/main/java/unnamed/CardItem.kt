package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * The state of one pill indicator over the home map (future orders, active rides, safety toolkit),
 * as RideIndicator draws it: an optional icon (or the live animation), an optional [text], its
 * colours and its click. Every field is Compose state, so a change redraws the pill. The default
 * item is hidden.
 */
data class CardItem(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textColor: MutableState<GettColorAsState> = mutableStateOf(GettColorAsState.TextPrimary),
    val backgroundColor: MutableState<GettColorAsState> = mutableStateOf(GettColorAsState.BackgroundBase),
    /** Drawable of the icon; 0 or less draws no icon. */
    val iconRes: MutableState<Int> = mutableStateOf(0),
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    /** Draws the live animation in the icon's place. */
    val isLive: MutableState<Boolean> = mutableStateOf(false),
    /** The id the first-time-use hint anchors to (and the icon's description). */
    val contentDescription: MutableState<String> = mutableStateOf(""),
    /** Set once the hint's view was clicked, so the hint is not shown again. */
    val ftuAnchor: MutableState<Boolean> = mutableStateOf(false),
    val onClick: MutableState<() -> Unit> = mutableStateOf({}),
    /** Called with false once the pill is hidden. */
    val onVisibilityChanged: MutableState<(Boolean) -> Unit> = mutableStateOf({}),
) {
    /** True while there is text to draw next to the icon. */
    val hasText: State<Boolean> = derivedStateOf { text.value != NativeText.EMPTY }
}
