/*
 * Holds pickup-step settings much like DestinationParams, but with plain String text, non-null
 * callbacks and a live-animation flag. Subtitle and ETA default to "DEFAULT" unless overridden.
 */
package com.veldevia.android.redesign.ui.route.compose

import unnamed.PassengerEntityState

data class PickupParams(
    val title: String? = null,
    val subTitle: String? = "DEFAULT",
    val etaValue: String? = "DEFAULT",
    val isEditable: Boolean? = null,
    val subTitleStyle: StepTextStyle? = null,
    val showWarning: Boolean? = null,
    val showLiveAnimation: Boolean? = null,
    val onSubtitleClicked: () -> Unit = {},
    val onEditClicked: (RouteStepState) -> Unit = {},
    val contact: PassengerEntityState? = null
)
