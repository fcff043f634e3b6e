/*
 * Bundles Compose state for editing one route step: the text view and field state, nullable
 * MutableState holders that start as null, an optional keyboard controller, and a focus-tap
 * callback that defaults to a no-op.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.veldevia.android.redesign.ui.composeables.TextViewAndFieldState

data class RouteStepEditModeState(
    val gettTextViewAndFieldState: TextViewAndFieldState = TextViewAndFieldState(),
    val manualFocusChange: MutableState<Boolean?> = mutableStateOf(null),
    val manualTextChange: MutableState<String?> = mutableStateOf(null),
    val keyboardController: SoftwareKeyboardController? = null,
    val onFocusTapped: (Boolean) -> Unit = ::noOpBooleanCallback
) {
    companion object {
        private fun noOpBooleanCallback(b: Boolean) {}
    }
}
