/*
 * Only visibility is observable state here. The icon and the action are fixed, so changing them
 * needs a new instance.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class TextFieldActionState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val icon: Int = 0,
    val onAction: () -> Unit = {}
)
