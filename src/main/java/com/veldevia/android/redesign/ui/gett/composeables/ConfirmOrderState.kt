/*
 * Holds the Compose state that a confirm-order button reads, with one MutableState per field so
 * that writing a field recomposes only the code that reads it.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel

/**
 * The defaults start hidden: not visible, mode Gone and note Hidden, with the shadow on. The
 * height callback starts as a no-op and can be replaced at runtime.
 */
data class ConfirmOrderState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val isShadow: MutableState<Boolean> = mutableStateOf(true),
    val mode: MutableState<ConfirmOrderButtonViewModel.ConfirmOrderUiMode> = mutableStateOf(ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone),
    val noteToDriverParams: MutableState<NoteToDriverParams> = mutableStateOf(NoteToDriverParams.Hidden),
    val isPaymentSwitcherOnBusiness: MutableState<Boolean> = mutableStateOf(false),
    val heightCallback: MutableState<(Dp) -> Unit> = mutableStateOf<(Dp) -> Unit>({ }),
)
