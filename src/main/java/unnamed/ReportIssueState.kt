package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * One action row of the safety toolkit: icon (none while 0), its tint, label, whether it is
 * enabled and what a tap does.
 */
data class ReportIssueState(
    val iconRes: MutableIntState = mutableIntStateOf(0),
    val iconTint: MutableState<GettColorAsState> = mutableStateOf(GettColorAsState.IconPrimary),
    val label: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val enabled: MutableState<Boolean> = mutableStateOf(true),
    val onClick: MutableState<() -> Unit> = mutableStateOf({}),
)
