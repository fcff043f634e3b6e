package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.PassengerEntityState
import unnamed.RouteStepEditModeState

/**
 * As a data class, equals and hashCode include the var fields and compare lambdas by reference, so
 * mutating a var changes equality. copy() shares the same contactState holder.
 */
data class RouteStepState(
    val type: StepType,
    var title: NativeText? = null,
    var subTitle: NativeText? = null,
    val etaValue: NativeText? = null,
    val isEditable: Boolean = false,
    val editModeState: RouteStepEditModeState? = null,
    val titleColor: GettColorAsState = GettColorAsState.TextPrimary,
    val subtitleStyle: StepTextStyle = StepTextStyle.DefaultStyle,
    var showWarning: Boolean = false,
    var editPencilSize: Int = 16,
    var isVisible: Boolean = true,
    val showLiveAnimation: Boolean = true,
    val onSubtitleClicked: (() -> Unit)? = null,
    val onEditClicked: ((RouteStepState) -> Unit)? = {},
    val contactState: MutableState<PassengerEntityState?> = mutableStateOf(null)
) {
    companion object {
        /**
         * Only title differs from the defaults: an empty text instead of null.
         */
        fun create(type: StepType): RouteStepState {
            return RouteStepState(
                type = type,
                title = NativeText.empty()
            )
        }
    }
}
