/*
 * Holds a text field's content and settings as separate Compose MutableState holders, so code
 * reading them is notified when any one changes, and callers can update a single property without
 * rebuilding the object. The callbacks are stored as state too, so they can be swapped at runtime.
 * The helper methods only read or write the current values of those holders.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence as resolveText

/**
 * Because every property is a state holder, copy() hands the same holders to the new instance, so
 * a write through a copy also changes the original.
 */
data class GettTextFieldState(
    val textValue: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue()),
    val hint: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val isEditable: MutableState<Boolean> = mutableStateOf(true),
    val onClick: MutableState<() -> Unit> = mutableStateOf({}),
    val keyboardType: MutableState<KeyboardType> = mutableStateOf(KeyboardType.Text),
    val imeAction: MutableState<ImeAction> = mutableStateOf(ImeAction.Default),
    val isClickable: MutableState<Boolean> = mutableStateOf(true),
    val isSingleLine: MutableState<Boolean> = mutableStateOf(true),
    val isFocused: MutableState<Boolean> = mutableStateOf(true),
    val forcedLayoutDirection: MutableState<LayoutDirection?> = mutableStateOf(null),
    val keyboardState: MutableState<KeyboardState> = mutableStateOf(KeyboardState.VisibleState),
    val maxLength: MutableState<Int> = mutableIntStateOf(0),
    val clearFocusAndHideKeyboard: MutableState<Boolean> = mutableStateOf(false),
    val textDirection: MutableState<TextDirection> = mutableStateOf(TextDirection.Unspecified),
    val textAlign: MutableState<TextAlign> = mutableStateOf(TextAlign.Unspecified),
    val changeColorIfNotEditable: MutableState<Boolean> = mutableStateOf(true),
    val onFocusChanged: MutableState<(FocusState) -> Unit> = mutableStateOf({}),
    val onValueChanged: MutableState<(String) -> Unit> = mutableStateOf({})
) {
    // Resolves the current hint through the imported toCharSequence extension, passing the
    // optional context through unchanged.
    fun resolveHint(context: Context? = null): String = hint.value.resolveText(context)

    fun getText(): String = textValue.value.text

    fun maxLengthValue(): Int = maxLength.value

    // Checks only for emptiness, so a field holding just spaces still counts as having text.
    fun hasText(): Boolean = textValue.value.text.isNotEmpty()

    fun setIsFocused(isFocused: Boolean) {
        this.isFocused.value = isFocused
    }

    fun setMaxLength(length: Int) {
        this.maxLength.value = length
    }

    // The default selection is a collapsed range at the end, so setText("abc") puts the cursor at
    // offset 3. Replacing the whole TextFieldValue also drops any earlier selection.
    fun setText(newText: String, selection: TextRange = TextRange(newText.length)) {
        textValue.value = TextFieldValue(newText, selection)
    }
}
