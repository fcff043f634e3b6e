package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.veldevia.gettdesign.theme.GettThemePreview
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.AppTheme
import unnamed.CustomTextActionState

/**
 * The preview builds its state without remember. That is acceptable here because nothing
 * recomposes it with user input.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettBasicTextFieldPreview() {
    val textState = TextFieldState(
        text = mutableStateOf(TextFieldValue()),
        hint = mutableStateOf("Enter your name".toNativeText()),
        isFocused = mutableStateOf(false),
        error = null.toMutableState()
    )
    GettThemePreview {
        GettTextField(TextFieldStateHolder.FromState(textState))
    }
}

private val onFocusChanged: (FocusState) -> Unit = {}

private fun floatStateValue(state: State<Float>): Float = state.value

/**
 * Stores the measured height, converted from px to Dp, as the field's max height used for scroll
 * calculations.
 */
private fun Density.setSize(state: MutableState<Dp>, size: LayoutCoordinates) {
    setTextFieldMaxHeight(state, size.size.height.toDp())
}

private fun Density.setSizeFromCoordinates(state: MutableState<Dp>, coordinates: LayoutCoordinates) {
    setTextFieldMaxHeight(state, coordinates.size.height.toDp())
}

@Composable
private fun GettBasicTextFieldContent(
    scrollIndicatorEnabled: Boolean,
    singleLine: Boolean,
    onImeAction: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    modifier: Modifier,
    contentType: ContentType,
    focusManager: FocusManager,
    enabled: Boolean,
    showCursor: Boolean,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    textStyle: TextStyle,
    keyboardOptions: KeyboardOptions,
    maxLines: Int,
    density: Density,
    interactionSource: MutableInteractionSource,
    maxHeight: MutableState<Dp>,
    leadingIcon: (@Composable (Modifier) -> Unit)?,
    decorationInteractionSource: MutableInteractionSource,
    isError: Boolean,
    colors: TextFieldColors,
    contentPadding: PaddingValues,
    placeholder: String,
    trailingIcon: (@Composable (Modifier) -> Unit)?,
    showTrailingAction: Boolean,
    trailingActionEnabled: Boolean,
    actionState: CustomTextActionState,
    context: Context,
    onTrailingIconClick: () -> Unit,
) {
    val lineCount = remember { mutableIntStateOf(0) }
    val lineOffsetSpace = remember { mutableStateOf(0f) }
    val scrollOffset = remember { mutableStateOf(0f) }
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only accumulates the vertical delta for the scroll indicator. Returning
                // Offset.Zero consumes nothing, so nested and parent scrolling still receive the
                // full amount.
                setTextFieldScrollOffset(scrollOffset, textFieldScrollOffset(scrollOffset) + available.y)
                return Offset.Zero
            }
        }
    }

    // Built from state reads during composition, so line count, line height or offset changes
    // recompose the indicator.
    val scrollIndicatorModifier = Modifier.scrollIndicator(
        scrollIndicatorEnabled,
        singleLine,
        textFieldLinesCount(lineCount),
        textFieldLineOffsetSpace(lineOffsetSpace),
        textFieldScrollOffset(scrollOffset)
    )

    Box(
        modifier = Modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.CenterStart
    ) {
        // Keyed on both inputs so a new callback or controller replaces the captured one.
        val hideKeyboardAction: KeyboardActionScope.() -> Unit = remember(onImeAction, keyboardController) {
            {
                onImeAction()
                keyboardController?.hide()
            }
        }
        val imeAction: KeyboardActionScope.() -> Unit = remember(onImeAction) {
            {
                onImeAction()
            }
        }

        // Marks the field sensitive for Mixpanel session replay so its text is masked in
        // recordings.
        val updatedSemantics = modifier
            .then(scrollIndicatorModifier)
            .mpReplaySensitive(true)
            .autofillSemantics(contentType)

        val moveFocusDown: KeyboardActionScope.() -> Unit = remember(focusManager) {
            {
                focusManager.moveFocus(FocusDirection.Down)
            }
        }

        // Done, Go and Send run onImeAction and then hide the keyboard. Search runs onImeAction
        // and leaves the keyboard up. Next only moves focus and never calls onImeAction.
        val keyboardActionHandler = KeyboardActions(
            onDone = hideKeyboardAction,
            onGo = hideKeyboardAction,
            onNext = moveFocusDown,
            onSearch = imeAction,
            onSend = hideKeyboardAction
        )

        // A transparent brush hides the cursor while the field stays editable.
        val cursorBrush = if (showCursor) {
            SolidColor(AppTheme.colors.cursor)
        } else {
            SolidColor(Color.Transparent)
        }

        // Re-created when value changes so the lambda reads the current selection end, and when
        // density changes so the px conversion matches. maxHeight is read through its state, so it
        // stays current without being a key.
        val onTextLayout: (TextLayoutResult) -> Unit = remember(value, density) {
            { textLayoutResult ->
                setTextFieldLinesCount(lineCount, textLayoutResult.lineCount)
                // Index 0 lookups below run only when the layout reports at least one line.
                if (textLayoutResult.lineCount > 0) {
                    // Line height comes from the first line only, so every line is assumed to
                    // share it.
                    setTextFieldLineOffsetSpace(
                        lineOffsetSpace,
                        textLayoutResult.getLineBottom(0) - textLayoutResult.getLineTop(0)
                    )
                    val lineForOffset = textLayoutResult.getLineForOffset(value.selection.end)
                    val textHeight = textFieldLinesCount(lineCount) * textFieldLineOffsetSpace(lineOffsetSpace)
                    // maxHeight is held in Dp; it is converted to px here to compare with the
                    // layout's px line heights.
                    val maxHeightPx = with(density) { textFieldMaxHeight(maxHeight).toPx() }
                    // Scroll so that the line holding the cursor stays inside the visible height
                    if (textHeight > maxHeightPx && maxHeightPx > 0f) {
                        // Offset is the cursor line's bottom minus the visible height, negated so
                        // content moves up. For example, with 20px lines, a 100px max height and
                        // the cursor on line index 7, that is 7*20 - 100 + 20 = 60, so the offset
                        // is -60. On line index 2 it is 40 - 100 + 20 = -40, which is clamped to
                        // 0, so there is no scroll.
                        setTextFieldScrollOffset(
                            scrollOffset,
                            -(lineForOffset * textFieldLineOffsetSpace(lineOffsetSpace) - maxHeightPx +
                                textFieldLineOffsetSpace(lineOffsetSpace)).coerceAtLeast(0f)
                        )
                    }
                }
            }
        }

        // A disabled field is also read-only, so text cannot change through it.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = updatedSemantics,
            enabled = enabled,
            readOnly = !enabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActionHandler,
            singleLine = singleLine,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            interactionSource = interactionSource,
            cursorBrush = cursorBrush,
        ) { innerTextField ->
            val routeStepKey = LocalRouteStepKey.current
            // places leading icon, text field with placeholder, trailing icon and container
            OutlinedTextFieldDefaults.DecorationBox(
                value = value.text,
                innerTextField = { InnerTextFieldSlot(routeStepKey, singleLine, innerTextField) },
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = decorationInteractionSource,
                isError = isError,
                placeholder = { PlaceholderSlot(placeholder, textStyle) },
                leadingIcon = if (leadingIcon != null) {
                    { LeadingIconSlot(leadingIcon, maxHeight) }
                } else {
                    // Passing null rather than an empty slot lets the decoration box omit the
                    // leading icon area.
                    null
                },
                trailingIcon = {
                    TrailingIconSlot(
                        trailingIcon,
                        showTrailingAction,
                        trailingActionEnabled,
                        value,
                        enabled,
                        actionState,
                        context,
                        maxHeight,
                        decorationInteractionSource,
                        onTrailingIconClick
                    )
                },
                colors = colors,
                contentPadding = contentPadding,
                container = { ContainerSlot(enabled, isError, decorationInteractionSource, colors) }
            )
        }
    }
}

private fun textFieldLinesCount(state: MutableIntState): Int = state.intValue
