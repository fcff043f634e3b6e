/*
 * Holds the observable state of a driver-info panel: car texts, top padding, two call-button
 * states, two optional callbacks and a card state. Each value sits in its own MutableState, so
 * callers change it in place and composables reading it recompose.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText

import unnamed.CallButtonState

/**
 * Defaults give an empty panel: blank texts, 8 dp padding, no callbacks and CardState.Empty.
 */
data class DriverInfoState(
        val carModel: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
        val carColor: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
        val carPlateNumber: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
        val topPadding: MutableState<Dp> = mutableStateOf(8.dp),
        val callDriverButton: CallButtonState = createCallDriverButtonCtaState(true, NativeText.Simple("")),
        val iWillBeTightThere: CallButtonState = createIWillBeTightThereButtonCtaState(true, NativeText.Simple("")),
        val driverInfoCallback: MutableState<(() -> Unit)?> = mutableStateOf(null),
        val driverInfoHeightSize: MutableState<((Int) -> Unit)?> = mutableStateOf(null),
        val driverInfoRowState: MutableState<CardState> = mutableStateOf(CardState.Empty)
)
