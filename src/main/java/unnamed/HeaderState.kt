package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A drawer header row: its title, and the icon on its left with what a tap on that icon does
 * (RideInfoDrawerViewModel: the info icon that opens the ride information).
 */
data class HeaderState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val leftIcon: MutableState<Int?> = mutableStateOf(null),
    val leftClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
)
