package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ToolTipPointingPosition

/**
 * What MapTooltip draws: the side its tip points to, the one-line label above the body, the body
 * text, whether it shows, and what a tap on the label does (null: the label is not clickable).
 */
class TooltipState(
    val pointingPosition: MutableState<ToolTipPointingPosition> = mutableStateOf(ToolTipPointingPosition.NONE),
    val labelText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val tooltipText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val onClick: (() -> Unit)? = null,
)
