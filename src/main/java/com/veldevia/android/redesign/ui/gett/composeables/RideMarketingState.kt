/*
 * Wraps a single Compose state that holds the current ride marketing visibility, starting as
 * Hidden.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class RideMarketingState(
    val visibilityState: MutableState<RideMarketingVisibility> = mutableStateOf(RideMarketingVisibility.Hidden),
)
