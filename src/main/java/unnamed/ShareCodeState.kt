package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The ride code the rider shows the driver on the ride-request sheet: the code, the text above it,
 * whether it is hidden now, whether the show/hide button is offered, and what that button does
 * (RideRequestDrawerViewModel flips isHidden and reports it).
 */
data class ShareCodeState(
    val obfuscatedCode: NativeText,
    val shareCodeDisclaimer: NativeText,
    val isHidden: MutableState<Boolean>,
    val showVisibilityButton: Boolean,
    val onVisibilityToggle: () -> Unit,
)
