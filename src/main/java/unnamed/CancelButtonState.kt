/*
 * Holds Compose state for a cancel button that switches between collapsed and expanded text, along
 * with its visibility, animation duration, starting progress and click callback. Each field is its
 * own MutableState, so composables that read a field recompose when it changes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toMutableState

data class CancelButtonState(
    val textCollapsed: MutableState<NativeText> = NativeText.empty().toMutableState(),
    val textExpanded: MutableState<NativeText> = NativeText.empty().toMutableState(),
    val isExpanded: MutableState<Boolean> = mutableStateOf(false),
    val animationDurationMillis: MutableState<Long> = 0L.toMutableState(),
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val initialProgress: MutableState<Float> = 0f.toMutableState(),
    val onClick: () -> Unit = {}
) {
    // Returns expansion, duration and progress to their defaults but leaves both texts, visibility
    // and onClick as they are.
    fun resetState() {
        isExpanded.value = false
        animationDurationMillis.value = 0L
        initialProgress.value = 0f
    }
}
