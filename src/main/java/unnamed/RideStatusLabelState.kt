package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The ride status line: its [text], pulsing while [animate] (the driver has arrived).
 */
class RideStatusLabelState(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val animate: MutableState<Boolean> = mutableStateOf(false),
)
