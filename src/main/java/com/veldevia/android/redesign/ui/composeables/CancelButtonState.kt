/*
 * Pairs a cancel button's Compose visibility flag, hidden by default, with its click action.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class CancelButtonState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val onClick: () -> Unit = { },
)
