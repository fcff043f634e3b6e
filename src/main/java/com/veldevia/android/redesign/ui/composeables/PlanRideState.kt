/*
 * Holds the Compose state of the plan-ride screen: actions start enabled, the progress indicator
 * hidden, two action items and the next call-to-action button.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import unnamed.ActionItemState

/**
 * The default next button is a Secondary-type CtaButtonState, built anew for each instance.
 */
data class PlanRideState(
    val isActionsEnabled: MutableState<Boolean> = mutableStateOf(true),
    /** Whether the plan-ride screen shows its progress indicator. */
    val isProcessIndicatorVisible: MutableState<Boolean> = mutableStateOf(false),
    val reserveForLaterItem: MutableState<ActionItemState> = mutableStateOf(ActionItemState()),
    val orderForSomeoneElseItem: MutableState<ActionItemState> = mutableStateOf(ActionItemState()),
    val nextCtaButton: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState.build(
            type = CtaButtonType.Secondary
        )
    )
)
