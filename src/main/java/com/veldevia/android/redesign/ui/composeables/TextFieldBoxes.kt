/*
 * Renders a code entry field as one row of bordered boxes, with one digit per box, drawn by the
 * decorationBox of a single BasicTextField. Incoming text is read from params, reduced to digits,
 * cut to length and copied into a remembered TextFieldValue by a LaunchedEffect. User edits take
 * the opposite path through onValueChange, which applies the same digit filter and limit before
 * calling params.onValueChanged. The cursor is kept at the end of the text, edits with other
 * selections are dropped by isValidSelection, and an error state blocks edits, shakes the row and
 * plays a haptic.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.TextFieldBoxesParams
import unnamed.AppTheme

@Preview
@Composable
fun PreviewTextFieldBoxesUI() {
    // With "12" and length 6, boxes 0 and 1 show the digits, and box 2 gets the hint border and
    // the cursor.
    TextFieldBoxes(params = TextFieldBoxesParams(text = NativeText.Simple("12"), length = 6, onValueChanged = {}))
}

/**
 * Composable function that displays a series of digit entry boxes
 *
 * @param modifier Optional modifier for customizing the appearance or layout
 * @param params Configuration parameters for the code input
 */
@Composable
fun TextFieldBoxes(
    modifier: Modifier = Modifier,
    params: TextFieldBoxesParams = TextFieldBoxesParams()
) {

    // Used only to resolve params' text into a String.
    val localContext = LocalContext.current
    // Serves as the gap between boxes and as part of the row width for short codes.
    val padding = 11.dp
    val focusRequester = remember { FocusRequester() }
    val dynamicModifier = modifier.focusRequester(focusRequester)
    if (params.length > 5) {
        dynamicModifier.fillMaxWidth()
    }
    // Longer codes stretch across the available width. Short codes get a fixed width of (boxWidth
    // + padding) per box, so a boxWidth of 40dp with length 4 gives 204dp.
    val boxesModifier =
        if (params.length > 5)
            Modifier.fillMaxWidth().height(params.boxHeight)
        else
            Modifier.size((params.boxWidth + padding) * params.length, params.boxHeight)

    val hapticFeedback = LocalHapticFeedback.current
    // The haptic fires once each time isError becomes true, not on every recomposition.
    LaunchedEffect(params.isError) {
        if (params.isError) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Any non-digit is dropped and the rest is capped at length, so "12a345678" with length 6
    // becomes "123456".
    var text = params.getTextOrEmpty(localContext).filter { it.isDigit() }
    if (text.length > params.length) {
        text = text.substring(0, params.length)
    }

    // This state is the single source for the displayed digits and is remembered without a key. It
    // starts empty, and the LaunchedEffect keyed on text fills it after the first composition.
    val textFieldValueNoSelectionState =
        remember { mutableStateOf(createTextFieldValueWithEndSelection("")) }

    // The field is given EmptyTextToolbar in place of the platform text toolbar.
    CompositionLocalProvider(LocalTextToolbar provides EmptyTextToolbar) {
        BasicTextField(
            modifier = dynamicModifier.mpReplaySensitive(true),
            value = textFieldValueNoSelectionState.value,
            onValueChange = { value: TextFieldValue ->
                if (isValidSelection(value)) {
                    // Pasted or typed input goes through the same digit filter and length cap as
                    // the incoming text.
                    var newValue = value.text.filter { it.isDigit() }
                    if (newValue.length > params.length) {
                        newValue = newValue.substring(0, params.length)
                    }
                    // Unchanged results, such as a rejected letter, are ignored. So is any edit
                    // while isError is set, and in that case the shown text also stays the same.
                    if (newValue != textFieldValueNoSelectionState.value.text && !params.isError) {
                        textFieldValueNoSelectionState.value =
                            createTextFieldValueWithEndSelection(newValue)
                        params.onValueChanged(newValue)
                    }
                }
            },
            enabled = params.enabled,
            textStyle = TextStyle(
                color = AppTheme.colors.primary,
                fontSize = AppTheme.typography.input.fontSize,
                fontFamily = AppTheme.typography.input.fontFamily
            ),
            cursorBrush = SolidColor(AppTheme.colors.primary),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrectEnabled = false,
                keyboardType = params.keyboardType,
                imeAction = ImeAction.Default
            ),
            singleLine = true,
            maxLines = 1,
            visualTransformation = VisualTransformation.None,

            decorationBox = {

                Row(
                    modifier = boxesModifier.shake(params.isError),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(padding)
                ) {
                    // This is the box that hosts the real editor and cursor. When every box is
                    // filled, coerceAtMost keeps it on the last box, so 6 digits with length 6
                    // gives index 5.
                    val activeIndex =
                        textFieldValueNoSelectionState.value.text.length.coerceAtMost(params.length - 1)

                    for (i in 0 until params.length) {

                        val text = textFieldValueNoSelectionState.value.text
                        // curChar is the digit in the previous box and nextChar is the digit shown
                        // in box i. An empty string means that position is past the end of the
                        // text.
                        val curChar = text.getOrNull(i - 1)?.toString() ?: ""
                        val nextChar = text.getOrNull(i)?.toString() ?: ""

                        // This is true only for the first empty box. With "12", box 2 qualifies
                        // because box 1 holds "2", box 3 does not, and with empty text only box 0
                        // qualifies.
                        val isAllowSelectedBorder = (curChar.isNotEmpty() || i == 0) && nextChar.isEmpty()


                        // Each slot takes an equal weight share of the row, and the fixed-size box
                        // inside is centred in it.
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {

                            // The border colour goes to the error colour first, then to hint for
                            // the first empty box, and otherwise to the plain border colour.
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = params.boxWidth,
                                        height = params.boxHeight
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = if (params.isError) AppTheme.colors.error else if (isAllowSelectedBorder) AppTheme.colors.hint else AppTheme.colors.border,
                                        shape = RoundedCornerShape(12.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = nextChar,
                                    color = AppTheme.colors.secondary,
                                    textAlign = TextAlign.Center,
                                    style = AppTheme.typography.body,
                                )

                                // The inner text field is placed in this one box only, so the
                                // cursor appears after the last entered digit.
                                if (i == activeIndex) {
                                    // Show cursor on active index
                                    it()
                                }

                            }
                        }
                    }
                }
            }
        )
    }

    // This runs on first composition and again whenever isFocused changes, and it requests focus
    // whatever the new value is.
    LaunchedEffect(params.isFocused) {
        try {
            // Attempt to request focus
            focusRequester.requestFocus()
        } catch (e: Exception) {
            // A failed focus request is ignored
        }
    }

    // Keyed on the filtered text, so it reruns only when the parent's value actually changes. If
    // the parent echoes a value the user just typed, the state already matches and nothing is
    // rewritten.
    LaunchedEffect(text) {
        if (textFieldValueNoSelectionState.value.text != text) {
            // The rebuilt value puts the cursor at the end of the new text.
            textFieldValueNoSelectionState.value =
                createTextFieldValueWithEndSelection(text)
        }
    }

}

/**
 *  create TextFieldValue with cursor to the end of the text
 */
private fun createTextFieldValueWithEndSelection(text: String) = TextFieldValue(
    text = text,
    selection = TextRange(text.length)
)

/**
 *  if text is not "" cursor must not be at zero (0) index
 *  if text is "" cursor must be at zero (0) index
 */
private fun isValidSelection(
    textFieldValue: TextFieldValue
) = textFieldValue.text.isNotEmpty() && !textFieldValue.selection.equals(
    TextRange(0)
) || (textFieldValue.text.isEmpty()
        && textFieldValue.selection.equals(TextRange(0)))
