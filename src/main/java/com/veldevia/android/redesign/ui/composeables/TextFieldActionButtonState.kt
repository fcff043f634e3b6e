/*
 * Holds observable Compose state for a text field's action button: its icon as an Int, whether it
 * is shown, and its click handler.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Writing any of these MutableState values recomposes the readers in composition. The defaults
 * hide the button, and a click then does nothing.
 */
data class TextFieldActionButtonState(
    val actionButtonIcon: MutableState<Int> = mutableIntStateOf(0),
    val shouldShowActionButton: MutableState<Boolean> = mutableStateOf(false),
    val actionButtonClick: MutableState<() -> Unit> = mutableStateOf({})
)
