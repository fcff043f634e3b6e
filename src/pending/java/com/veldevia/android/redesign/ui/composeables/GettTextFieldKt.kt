
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import unnamed.AppTheme
import unnamed.CustomTextActionState

@Composable
private fun ClearValueViewSlot(
    clearValueView: @Composable (Modifier) -> Unit,
    heightState: MutableState<Dp>
) {
    // The clear view takes its height from heightState, and the 4 dp padding sits inside that
    // height.
    clearValueView(Modifier.height(clearViewHeight(heightState)).padding(4.dp))
}

@Composable
private fun InnerTextFieldBox(
    sharedAddressKey: String?,
    isSingleLine: Boolean,
    innerTextField: @Composable () -> Unit
) {
    // The shared-transition modifier is applied only when a key is given
    val modifier = if (sharedAddressKey != null) {
        Modifier.sharedRouteAddress(sharedAddressKey)
    } else {
        Modifier
    }
    if (isSingleLine) {
        // A single-line field without a key draws the inner field directly, with no wrapping box.
        if (sharedAddressKey != null) {
            Box(modifier) {
                innerTextField()
            }
        } else {
            innerTextField()
        }
    } else {
        // Multi-line fields get a box that wraps its content height, with any shared-transition
        // modifier chained after it.
        Box(Modifier.wrapContentHeight().then(modifier)) {
            innerTextField()
        }
    }
}

@Composable
private fun PlaceholderText(placeholderText: String, textStyle: TextStyle) {
    Text(text = placeholderText, color = AppTheme.colors.hintText, style = textStyle)
}

@Composable
private fun TrailingContent(
    clearValueView: (@Composable (Modifier) -> Unit)?,
    enabled: Boolean,
    focused: Boolean,
    value: TextFieldValue,
    clearable: Boolean,
    customTextActionState: CustomTextActionState,
    context: Context,
    heightState: MutableState<Dp>,
    interactionSource: MutableInteractionSource,
    onClearValueClicked: () -> Unit
) {
    // Fades for 700 ms between a caller-supplied clear view and the built-in clear button when
    // clearValueView appears or goes away.
    Crossfade(
        targetState = clearValueView != null,
        animationSpec = tween(700),
        label = ""
    ) { hasClearValueView ->
        TrailingRow(
            clearValueView,
            enabled,
            focused,
            value,
            clearable,
            customTextActionState,
            context,
            heightState,
            interactionSource,
            onClearValueClicked,
            hasClearValueView
        )
    }
}

@Composable
private fun TrailingRow(
    clearValueView: (@Composable (Modifier) -> Unit)?,
    enabled: Boolean,
    focused: Boolean,
    value: TextFieldValue,
    clearable: Boolean,
    customTextActionState: CustomTextActionState,
    context: Context,
    heightState: MutableState<Dp>,
    interactionSource: MutableInteractionSource,
    onClearValueClicked: () -> Unit,
    hasClearValueView: Boolean
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (hasClearValueView) {
            // During the fade-out the old branch is still drawn with hasClearValueView true while
            // clearValueView may already be null, so the call is null-safe.
            clearValueView?.invoke(Modifier.height(clearViewHeight(heightState)).padding(4.dp))
        } else {
            // The built-in clear button shows only when the field is enabled, focused, clearable
            // and holds some text; any false condition hides it.
            ScaleAnimatedView(enabled && focused && value.text.isNotEmpty() && clearable) {
                ClearValueButton(interactionSource, onClearValueClicked)
            }
        }
        // The custom text action is drawn after the clear slot in every state, so it keeps its
        // place at the end of the row.
        CustomTextActionStateView(customTextActionState, context)
    }
}

@Composable
private fun ClearValueButton(
    interactionSource: MutableInteractionSource,
    onClearValueClicked: () -> Unit
) {
    Image(
        painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_operation_invalid_boxed),
        contentDescription = stringResource(com.veldevia.android.R.string.redesign_accessibility_clear_button_hint),
        modifier = Modifier
            .size(24.dp)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClearValueClicked),
        colorFilter = ColorFilter.tint(AppTheme.colors.clearIconTint)
    )
}

@Composable
private fun OutlinedContainer(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors
) {
    OutlinedTextFieldDefaults.Container(
        enabled = enabled,
        isError = isError,
        interactionSource = interactionSource,
        colors = colors,
        shape = RoundedCornerShape(12.dp)
    )
}

private fun setIntStateValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun floatStateValue(state: MutableState<Float>): Float = state.value

private fun setFloatStateValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

internal fun sharedFloatStateValue(state: MutableState<Float>): Float = state.value

internal fun setSharedFloatStateValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

/**
 * Reading the value during composition subscribes the caller, so a height change recomposes it.
 */
private fun clearViewHeight(state: MutableState<Dp>): Dp = state.value

private fun setClearViewHeight(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

/**
 * The outlined text field that the state-driven GettBasicTextField (GettTextField.kt) draws:
 * [value] with [hint] as placeholder, an optional [leading] view, and at the end either the
 * caller's [trailing] view or, while the field is focused, editable and holds text, the clear
 * button ([showClearButton]; hidden while [shouldHide], i.e. while the error row under the field
 * is shown) that runs [onClearTextValue]. A field that is not [isEditable] is read-only; when
 * [clickable] a tap on it runs [onClick], and with [changeColorIfNotEditable] it is drawn
 * disabled. [isError] colours the border. Done on the keyboard runs [onDoneClicked];
 * [clearFocusAndHideKeyboard] drops the focus and hides [keyboardController]. [layoutDirection]
 * (else right-to-left when [rtl]) lays the field out. A multi-line field scrolls within
 * [maxLines] by itself; [showScrollIndicator] asks for a scroll indicator, which this field does
 * not draw.
 */
@Composable
fun GettBasicTextField(
    modifier: Modifier = Modifier,
    singleLine: Boolean,
    maxLines: Int,
    leading: (@Composable (Modifier) -> Unit)?,
    value: TextFieldValue,
    keyboardOptions: KeyboardOptions,
    onValueChange: (TextFieldValue) -> Unit,
    changeColorIfNotEditable: Boolean,
    clearFocusAndHideKeyboard: Boolean,
    autoFill: ContentType?,
    textDirection: TextDirection,
    textAlign: TextAlign,
    showClearButton: Boolean,
    onFocusChangedState: (FocusState) -> Unit,
    clickable: Boolean,
    layoutDirection: LayoutDirection?,
    onClick: () -> Unit,
    onDoneClicked: () -> Unit,
    shouldHide: Boolean,
    isEditable: Boolean,
    isFocused: Boolean,
    hint: String,
    requester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    interactionSource: MutableInteractionSource,
    isError: Boolean,
    onClearTextValue: () -> Unit,
    showScrollIndicator: Boolean,
    trailing: (@Composable (Modifier) -> Unit)?,
    rtl: Boolean,
) {
    val focusManager = LocalFocusManager.current
    val enabled = isEditable || !changeColorIfNotEditable
    val textStyle = AppTheme.typography.body.copy(
        color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
        textAlign = textAlign,
        textDirection = textDirection,
    )
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.textPrimary,
        unfocusedTextColor = AppTheme.colors.textPrimary,
        disabledTextColor = AppTheme.colors.textDisabled,
        focusedContainerColor = AppTheme.colors.fieldBackground,
        unfocusedContainerColor = AppTheme.colors.fieldBackground,
        disabledContainerColor = AppTheme.colors.fieldBackground,
        errorContainerColor = AppTheme.colors.fieldBackground,
        cursorColor = AppTheme.colors.cursor,
        errorCursorColor = AppTheme.colors.cursorError,
        focusedBorderColor = AppTheme.colors.borderFocused,
        unfocusedBorderColor = AppTheme.colors.borderDefault,
        disabledBorderColor = AppTheme.colors.borderDefault,
        errorBorderColor = AppTheme.colors.borderError,
    )
    val direction = layoutDirection ?: if (rtl) LayoutDirection.Rtl else LocalLayoutDirection.current

    LaunchedEffect(clearFocusAndHideKeyboard) {
        if (clearFocusAndHideKeyboard) {
            focusManager.clearFocus(true)
            keyboardController?.hide()
        }
    }

    var fieldModifier = modifier
        .fillMaxWidth()
        .focusRequester(requester)
        .onFocusChanged(onFocusChangedState)
        .semantics { if (autoFill != null) contentType = autoFill }
    if (clickable && !isEditable) {
        fieldModifier = fieldModifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    }

    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = fieldModifier,
            enabled = enabled,
            readOnly = !isEditable,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(onDone = {
                onDoneClicked()
                keyboardController?.hide()
            }),
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(if (isError) AppTheme.colors.cursorError else AppTheme.colors.cursor),
        ) { innerTextField ->
            val routeStepKey = LocalRouteStepKey.current
            OutlinedTextFieldDefaults.DecorationBox(
                value = value.text,
                innerTextField = { InnerTextFieldBox(routeStepKey, singleLine, innerTextField) },
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = isError,
                placeholder = { PlaceholderText(hint, textStyle) },
                leadingIcon = if (leading != null) { { leading(Modifier) } } else null,
                trailingIcon = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (trailing != null) {
                            trailing(Modifier)
                        } else {
                            ScaleAnimatedView(
                                showClearButton && !shouldHide && isEditable && isFocused && value.text.isNotEmpty()
                            ) {
                                ClearValueButton(interactionSource, onClearTextValue)
                            }
                        }
                    }
                },
                colors = colors,
                contentPadding = OutlinedTextFieldDefaults.contentPadding(),
                container = { OutlinedContainer(enabled, isError, interactionSource, colors) },
            )
        }
    }
}
