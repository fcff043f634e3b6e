package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * The two buttons at the bottom of the ride details screen; a null button is not shown.
 */
data class RideDetailsButtonsState(
    val primaryButton: MutableState<CtaButtonState?> = mutableStateOf(null),
    val secondaryButton: MutableState<CtaButtonState?> = mutableStateOf(null),
)
