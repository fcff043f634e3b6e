/*
 * Describes one text field: its title, text and hint as NativeText, its keyboard and IME settings,
 * whether it can be edited, and its callbacks, with the error text and focus held as observable
 * Compose state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.veldevia.android.redesign.extentions.NativeText

/**
 * errorMessage and isFocused are MutableState holders, so a copy() shares them with the original
 * and a write through either is seen by both; the keyboard type defaults to Phone.
 */
data class GettBaseTextFieldState(
    val title: NativeText = NativeText.Simple(""),
    val text: NativeText = NativeText.Simple(""),
    val hint: NativeText = NativeText.Simple(""),
    val keyboardType: KeyboardType = KeyboardType.Phone,
    val imeAction: ImeAction = ImeAction.Default,
    val isEditable: Boolean = true,
    val isSingleLine: Boolean = true,
    val errorMessage: MutableState<String> = mutableStateOf(""),
    val onClick: () -> Unit = {},
    val onFocusChanged: (FocusState) -> Unit = {},
    val onValueChanged: (String) -> Unit = {},
    val isFocused : MutableState<Boolean> = mutableStateOf(false),
)
