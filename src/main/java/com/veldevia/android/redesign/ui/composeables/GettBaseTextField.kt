/*
 * Renders a themed single- or multi-line text input from a GettBaseTextFieldState, which supplies
 * the hint, flags, keyboard settings and callbacks. Typed text lives in a local TextFieldValue
 * that is seeded once from textValue, and each accepted edit goes to state.onValueChanged. Focus
 * changes are reported through state.onFocusChanged and state.isFocused, while the separate
 * isFocused parameter requests or frees focus. A clear icon resets the text, notifies the state
 * and blanks its error message.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence as asString
import unnamed.AppTheme

/**
 * Callers may pass their own textValue and isFocused holders to seed the text and steer focus from
 * outside. keyBoardController defaults to null, and then the Done action hides nothing.
 */
@Composable
fun GettBaseTextField(
    state: GettBaseTextFieldState,
    focusRequester: FocusRequester = remember { FocusRequester() },
    keyBoardController: SoftwareKeyboardController? = null,
    context: Context = LocalContext.current,
    focusManager: FocusManager =  LocalFocusManager.current,
    textValue: MutableState<TextFieldValue> = remember { mutableStateOf(TextFieldValue(state.text.asString(context))) },
    isFocused: MutableState<Boolean> = remember { mutableStateOf(false) }
) {

    // remember has no keys, so this is built once from textValue, and later writes to textValue
    // are not picked up except by the clear action, which rebuilds it. For an initial text of
    // "abc" the selection is TextRange(3, 3), which puts the cursor after the last character.
    var textDelegate by remember {
        mutableStateOf(
            TextFieldValue(
                textValue.value.text,
                selection = TextRange(textValue.value.text.length, textValue.value.text.length)
            )
        )
    }
    // A click anywhere on the row goes to state.onClick, separately from focusing the input.
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clickable { state.onClick() }
        .padding(start = 12.dp)
    ) {
        Box(modifier = Modifier) {
            BasicTextField(
                value = textDelegate,
                onValueChange = {
                    // Line breaks are rejected in single-line mode
                    if (!it.text.contains("\n") || !state.isSingleLine) {
                        // A rejected edit is dropped whole, not trimmed: pasting a two-line string
                        // in single-line mode leaves the field unchanged and fires no callback.
                        textDelegate = it
                        state.onValueChanged(it.text)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // The reported focus is written to state.isFocused, which controls the
                        // clear icon. It is a different holder from the isFocused parameter, which
                        // only feeds the effect below.
                        state.onFocusChanged(it)
                        state.isFocused.value = it.isFocused
                    }
                    .align(Alignment.CenterStart),
                enabled = state.isEditable,
                readOnly = !state.isEditable,
                singleLine = state.isSingleLine,
                maxLines = if (state.isSingleLine) 1 else Int.MAX_VALUE,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = state.keyboardType,
                    imeAction = state.imeAction
                ),
                keyboardActions = KeyboardActions(
                    onDone = { keyBoardController?.hide() },
                    onNext = { focusManager.moveFocus(FocusDirection.Down) }
                ),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = AppTheme.typography.body.fontSize,
                    fontFamily = AppTheme.typography.body.fontFamily
                ),
                cursorBrush = SolidColor(AppTheme.colors.cursor)
            )
            // The title serves as a placeholder, drawn in the same Box as the input only while the
            // text is empty.
            if (textDelegate.text.isEmpty()) {
                Text(
                    state.title.asString(context),
                    color = AppTheme.colors.textHint,
                    modifier = Modifier,
                    style  = AppTheme.typography.body
                )
            }
            if (state.isFocused.value && textDelegate.text.isNotEmpty()) {
                Icon(
                    painter = painterResource(id = R.drawable.clear_text_filed_icon),
                    contentDescription = "clear",
                    tint = AppTheme.colors.iconTint,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp)
                        .size(24.dp)
                        .clickable {
                            // textValue is reset first so that the rebuilt delegate takes its
                            // empty text, with the cursor at TextRange(0, 0).
                            textValue.value = TextFieldValue("")
                            textDelegate = TextFieldValue(
                                textValue.value.text,
                                selection = TextRange(
                                    textValue.value.text.length,
                                    textValue.value.text.length
                                )
                            )
                            // Clearing bypasses onValueChange, so the state is notified here
                            // directly and any error text is blanked too.
                            state.onValueChanged("")
                            state.errorMessage.value = ""
                        }
                )
            }
        }
    }
    // Keyed on isFocused.value, so this reruns only when that flag flips: true requests focus for
    // the input and false frees it through the same FocusRequester.
    LaunchedEffect(isFocused.value) {
        if (isFocused.value) {
            focusRequester.requestFocus()
        } else {
            focusRequester.freeFocus()
        }
    }

}
