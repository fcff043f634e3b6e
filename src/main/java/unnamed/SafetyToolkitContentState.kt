/*
 * Holds Compose state for a title and three report-issue sections, each in its own MutableState
 * and starting from a fresh ReportIssueState.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

data class SafetyToolkitContentState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val sendTrackingLinkState: MutableState<ReportIssueState> = mutableStateOf(ReportIssueState()),
    val reportIssueState: MutableState<ReportIssueState> = mutableStateOf(ReportIssueState()),
    val contactPoliceState: MutableState<ReportIssueState> = mutableStateOf(ReportIssueState())) {
    /**
     * The empty companion gives a target for companion extension functions.
     */
    companion object
}
