package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettTextStyleAsState

/**
 * The flight block of a future ride: the arrival time and its text style, the flight's offset
 * message and the time zone note.
 */
data class FlightInfoState(
    val arrivalTime: MutableState<NativeText>,
    val arrivalTimeStyle: MutableState<GettTextStyleAsState>,
    val offset: MutableState<NativeText>,
    val timezone: MutableState<NativeText>
)
