package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * State of the report-a-safety-issue screen (ReportSafetyIssueContent): the app bar, the header
 * title and subtitle, the description field and the submit button. ReportSafetyIssueViewModel
 * keeps one (its reportState) and fills it from the server texts once they arrive.
 */
class ReportSafetyIssueState(
    val appBar: MutableState<AppBarState> = mutableStateOf(AppBarState()),
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val input: MutableState<TextFieldStateHolder> = mutableStateOf(
        TextFieldStateHolder(mutableStateOf(TextFieldState()))
    ),
    val cta: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState()),
)
