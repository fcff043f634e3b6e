package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Compose state of the booking-tools floating button: BookingFloatingButtonViewModel writes whether
 * it shows, the BookingFloating composable reads it. Hidden until the first emission.
 */
class AdminToolState {
    val visibleState: MutableState<Boolean> = mutableStateOf(false)
}
