package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.redesign.extentions.NativeText

/**
 * One editable text: the typed value (text and cursor), the title shown as the field's label, the
 * keyboard it asks for and an optional line of help text under it (null shows none).
 */
data class EditTextState(
    val textFieldValue: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue()),
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val keyboardType: MutableState<KeyboardType> = mutableStateOf(KeyboardType.Text),
    val supportingText: MutableState<NativeText?> = mutableStateOf(null),
)
