/*
 * Holds Compose state for an add-package button: its label, visibility flag and click callback,
 * each in its own MutableState so UI reading them recomposes when a value changes. hideButton and
 * showButton only flip the visibility flag.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

class AddPackageButtonState(
    val buttonText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val shouldShowButton: MutableState<Boolean> = mutableStateOf(true),
    val onClick: MutableState<() -> Unit> = mutableStateOf({})
) {
    fun hideButton() {
        shouldShowButton.value = false
    }

    fun showButton() {
        shouldShowButton.value = true
    }

    // Compares the three MutableState holders through their own equals, not their current values.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AddPackageButtonState) {
            return false
        }
        if (buttonText != other.buttonText) {
            return false
        }
        if (shouldShowButton != other.shouldShowButton) {
            return false
        }
        return onClick == other.onClick
    }

    override fun hashCode(): Int {
        // Field order matters: hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return ((buttonText.hashCode() * 31) + shouldShowButton.hashCode()) * 31 + onClick.hashCode()
    }

    override fun toString(): String {
        return "AddPackageButtonState(buttonText=$buttonText, shouldShowButton=$shouldShowButton, onClick=$onClick)"
    }
}
