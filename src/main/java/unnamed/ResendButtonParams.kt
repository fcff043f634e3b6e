package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * Parameters for the resend button.
 *
 * @property isEnabled Whether the button is enabled
 * @property description Description text shown with the button
 * @property text Text to display on the button itself
 * @property onClick Callback to trigger when the button is clicked
 */
data class ResendButtonParams(
    val isEnabled: Boolean = false,
    val description: NativeText = NativeText.Simple(""),
    val text: NativeText = NativeText.Simple(""),
    val onClick: () -> Unit = {}
)
