package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The date block of a future ride: the pickup date, its offset caption (e.g. after landing) and
 * the time zone caption; an empty caption is not shown.
 */
data class FutureOrderDateState(
    val date: MutableState<NativeText>,
    val timeOffset: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val timeZone: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
)
