/*
 * Holds the content, settings and callbacks of one text field, each in its own Compose
 * MutableState, so a composable that reads a holder recomposes when that holder changes. Callers
 * change the field through helpers: setText replaces the value and cursor, and showKeyboard and
 * clearFocus set keyboardState and the focus flag together. Derived values come from
 * getKeyboardOptions, getHintText and getTextString. Each callback holder starts with an empty
 * function from the companion, so calling it before a caller installs its own does nothing.
 * autoFill has no default and must be passed when the state is built.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence

/**
 * By default a new field is editable, clickable, single-line, focused, and has its keyboard shown;
 * maxLength starts at 0.
 */
data class TextFieldState(
    val textValue: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue()),
    val hint: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val isEditable: MutableState<Boolean> = mutableStateOf(true),
    val onClick: MutableState<() -> Unit> = mutableStateOf(::onClickDefault),
    val keyboardType: MutableState<KeyboardType> = mutableStateOf(KeyboardType.Text),
    val imeAction: MutableState<ImeAction> = mutableStateOf(ImeAction.Default),
    val isClickable: MutableState<Boolean> = mutableStateOf(true),
    val maxLines: MutableState<Int> = mutableIntStateOf(1),
    val isFocused: MutableState<Boolean> = mutableStateOf(true),
    val forcedLayoutDirection: MutableState<LayoutDirection?> = mutableStateOf(null),
    val keyboardState: MutableState<KeyboardState> = mutableStateOf(KeyboardState.VisibleState),
    val keyboardCapitalization: MutableState<KeyboardCapitalization> = mutableStateOf(
        KeyboardCapitalization.None
    ),
    val maxLength: MutableState<Int> = mutableIntStateOf(0),
    val clearFocusAndHideKeyboard: MutableState<Boolean> = mutableStateOf(false),
    val textDirection: MutableState<TextDirection> = mutableStateOf(TextDirection.Unspecified),
    val textAlign: MutableState<TextAlign> = mutableStateOf(TextAlign.Unspecified),
    val changeColorIfNotEditable: MutableState<Boolean> = mutableStateOf(true),
    val onDoneClicked: MutableState<() -> Unit> = mutableStateOf(::onDoneClickedDefault),
    val onFocusChanged: MutableState<(FocusState) -> Unit> = mutableStateOf(::onFocusChangedDefault),
    val onValueChanged: MutableState<(String) -> Unit> = mutableStateOf(::onValueChangedDefault),
    val autoFill: MutableState<ContentType?>,
    val showScrollIndicator: MutableState<Boolean> = mutableStateOf(false),
    val showClearButton: MutableState<Boolean> = mutableStateOf(true),
) {
    // Lists every holder under a fixed label instead of the class name.
    override fun toString(): String {
        return "GettTextFieldState(textValue=$textValue, " +
                "hint=$hint, " +
                "isEditable=$isEditable, " +
                "onClick=$onClick, " +
                "keyboardType=$keyboardType, " +
                "imeAction=$imeAction, " +
                "isClickable=$isClickable, " +
                "maxLines=$maxLines, " +
                "isFocused=$isFocused, " +
                "forcedLayoutDirection=$forcedLayoutDirection, " +
                "keyboardState=$keyboardState, " +
                "keyboardCapitalization=$keyboardCapitalization, " +
                "maxLength=$maxLength, " +
                "clearFocusAndHideKeyboard=$clearFocusAndHideKeyboard, " +
                "textDirection=$textDirection, " +
                "textAlign=$textAlign, " +
                "changeColorIfNotEditable=$changeColorIfNotEditable, " +
                "onDoneClicked=$onDoneClicked, " +
                "onFocusChanged=$onFocusChanged, " +
                "onValueChanged=$onValueChanged, " +
                "autoFill=$autoFill, " +
                "showScrollIndicator=$showScrollIndicator, " +
                "showClearButton=$showClearButton)"
    }

    companion object {
        private fun onClickDefault() {}
        private fun onDoneClickedDefault() {}
        /**
         * Takes and ignores its argument only so that its function type fits the onFocusChanged
         * holder; onValueChangedDefault does the same for String.
         */
        private fun onFocusChangedDefault(@Suppress("UNUSED_PARAMETER") it: FocusState) {
        }

        private fun onValueChangedDefault(@Suppress("UNUSED_PARAMETER") it: String) {}
    }

    // Resolves the hint's NativeText through toCharSequence, passing the optional context on
    // unchanged, which is null when none is given.
    fun getHintText(context: Context? = null): String {
        return hint.value.toCharSequence(context)
    }

    fun getTextString(): String {
        return textValue.value.text
    }

    // Built fresh from the current capitalization, keyboard type and IME action on each call;
    // autocorrect is always off, whatever the state holds.
    fun getKeyboardOptions(): KeyboardOptions {
        return KeyboardOptions(
            capitalization = keyboardCapitalization.value,
            autoCorrectEnabled = false,
            keyboardType = keyboardType.value,
            imeAction = imeAction.value
        )
    }

    // Writes both the hidden keyboard state and the cleared focus flag, so observers of either
    // holder see the field closed; showKeyboard is its mirror.
    fun clearFocus() {
        keyboardState.value = KeyboardState.HiddenState
        setFocused(false)
    }

    fun hasText(): Boolean {
        return textValue.value.text.isNotEmpty()
    }

    fun showKeyboard() {
        keyboardState.value = KeyboardState.VisibleState
        setFocused(true)
    }

    // Stores the value without checks, so zero or a negative number is kept as given;
    // getMaxLengthValue reads it back.
    fun setMaxLength(length: Int) {
        maxLength.value = length
    }

    fun getMaxLengthValue(): Int {
        return maxLength.value
    }

    fun setFocused(isFocused: Boolean) {
        this.isFocused.value = isFocused
    }

    // Replaces the whole TextFieldValue, so any earlier selection is dropped. The default
    // selection is a collapsed cursor after the last character; for example, "abc" gives
    // TextRange(3).
    fun setText(newText: String, selection: TextRange = newText.length.let { TextRange(it) }) {
        textValue.value = TextFieldValue(newText, selection)
    }
}
