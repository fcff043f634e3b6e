/*
 * Bundles the locate button's mode and padding as two independent MutableStates, starting at
 * LocateStates.Locate() and default LocatePaddingParams.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import unnamed.LocatePaddingParams

data class LocateButtonState(
    val locateStates: MutableState<LocateStates> = mutableStateOf(LocateStates.Locate()),
    val locatePaddingParams: MutableState<LocatePaddingParams> = mutableStateOf(LocatePaddingParams())
)
