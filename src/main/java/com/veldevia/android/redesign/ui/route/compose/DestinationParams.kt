/*
 * Holds display settings and callbacks for a destination route step. Both callbacks are nullable
 * but default to no-op lambdas. Subtitle and ETA default to "DEFAULT" rather than null, so callers
 * must pass null to clear them.
 */
package com.veldevia.android.redesign.ui.route.compose

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.PassengerEntityState

data class DestinationParams(
    val title: NativeText? = null,
    val subTitle: NativeText?  = NativeText.Simple("DEFAULT"),
    val etaValue: String? = "DEFAULT",
    val isEditable: Boolean? = null,
    val subTitleStyle: StepTextStyle? = null,
    val showWarning: Boolean? = null,
    val isVisible: Boolean? = null,
    val onSubtitleClicked: (() -> Unit)? = {},
    val onEditClicked: ((RouteStepState) -> Unit)? = {},
    val contact: PassengerEntityState? = null,
)
