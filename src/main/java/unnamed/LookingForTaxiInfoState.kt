package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/**
 * What LookingForTaxiInfo shows while a driver is being looked for: the status line, the ETA line
 * and the search progress (0 to 1).
 */
class LookingForTaxiInfoState(
    val statusText: MutableState<NativeText>,
    val etaText: MutableState<NativeText>,
    val progress: MutableState<Float>,
)
