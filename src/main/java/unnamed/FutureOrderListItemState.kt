package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.android.redesign.extentions.NativeText

/**
 * One row of a future ride's details (flight tracking, meeting instructions): icon, title, an
 * optional content line (shown as a link when [linkMedia] is set) and an optional flight status
 * badge. A link tap is reported as [linkClickEvent] and opened in [linkOpenTarget].
 */
data class FutureOrderListItemState(
    val title: MutableState<NativeText>,
    val icon: MutableState<Int>,
    val content: MutableState<NativeText?> = mutableStateOf(null),
    val flightStatus: MutableState<NativeText?> = mutableStateOf(null),
    val linkMedia: MutableState<SpannableLinkMedia?> = mutableStateOf(null),
    val linkClickEvent: LinkClickEvent = LinkClickEvent.create(),
    val linkOpenTarget: LinkOpenTarget? = null,
)
