
/*
 * Builds an outlined text field out of a BasicTextField wrapped in Material3's outlined decoration
 * box, with a placeholder, an optional leading view, and an end slot that shows either the
 * caller's view or a clear button that scales in and out. Column wrappers stack a title, that
 * field, an error row and, when a maximum length is set, a character counter, all read from state
 * holder objects. Small helpers read and write the MutableState values that carry the clear view's
 * height and shared floats, so a composable that reads them recomposes when they are set. A draw
 * modifier works out a scrollbar thumb from the item count, the item size and the scroll offset. A
 * few plain string helpers pad numbers, fall back to an error message and format a price.
 */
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
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.TextFieldStateHolder
import unnamed.TitledTextFieldState
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.TextFieldState as ValidatedFieldState

/**
 * Calls the caller's clear view with a height read from heightState plus 4 dp padding; reading the
 * state here makes this slot recompose whenever setClearViewHeight changes it.
 */
@Composable
internal fun ClearValueViewSlot(
    clearValueView: @Composable (Modifier) -> Unit,
    heightState: MutableState<Dp>
) {
    clearValueView(Modifier.height(clearViewHeight(heightState)).padding(4.dp))
}

/**
 * Wraps the raw inner field. A single-line field with no key is emitted bare, with no extra layout
 * node; a single-line field with a key gets a Box carrying the shared modifier; a multi-line field
 * always gets a Box that wraps its content height, with the shared modifier chained after it.
 */
@Composable
internal fun InnerTextFieldBox(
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
        if (sharedAddressKey != null) {
            Box(modifier) {
                innerTextField()
            }
        } else {
            innerTextField()
        }
    } else {
        Box(Modifier.wrapContentHeight().then(modifier)) {
            innerTextField()
        }
    }
}

/**
 * The placeholder takes the same style as the typed text so that its alignment and direction
 * match, while the explicit colour parameter replaces the style's colour with the hint colour.
 */
@Composable
internal fun PlaceholderText(placeholderText: String, textStyle: TextStyle) {
    Text(text = placeholderText, color = AppTheme.colors.hintText, style = textStyle)
}

/**
 * Crossfades over 700 ms between two trailing layouts, keyed on whether a clear view was supplied;
 * each side of the fade receives its own target boolean, so the outgoing and incoming rows each
 * draw their own branch while the animation runs.
 */
@Composable
internal fun TrailingContent(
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

/**
 * Draws one side of the crossfade; the customTextActionState view always follows whichever branch
 * is chosen.
 */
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
            // The safe call matters during the fade: if the clear view has just become null, the
            // outgoing "true" side draws nothing here instead of failing.
            clearValueView?.invoke(Modifier.height(clearViewHeight(heightState)).padding(4.dp))
        } else {
            // All four conditions must hold; for example a focused, enabled, clearable field
            // holding "ab" shows the button, and once the text becomes empty it scales away.
            ScaleAnimatedView(enabled && focused && value.text.isNotEmpty() && clearable) {
                ClearValueButton(interactionSource, onClearValueClicked)
            }
        }
        CustomTextActionStateView(customTextActionState, context)
    }
}

/**
 * A 24 dp tinted icon that is clickable with no ripple; its presses are reported into the same
 * interaction source that the field and its container read.
 */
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

/**
 * Draws the field's border and background with 12 dp rounded corners; the colours are chosen from
 * enabled, isError and the focus state found in interactionSource.
 */
@Composable
internal fun OutlinedContainer(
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

/**
 * Writes through intValue, so composables that read this state recompose.
 */
internal fun setIntStateValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun floatStateValue(state: MutableState<Float>): Float = state.value

private fun setFloatStateValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

/**
 * Internal counterparts of the private float accessors above, which code elsewhere in the module
 * can reach.
 */
internal fun sharedFloatStateValue(state: MutableState<Float>): Float = state.value

internal fun setSharedFloatStateValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

/**
 * Reading state.value inside a composable subscribes that composable to later height changes.
 */
internal fun clearViewHeight(state: MutableState<Dp>): Dp = state.value

internal fun setClearViewHeight(state: MutableState<Dp>, value: Dp) {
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
    // enabled is false only when the field is not editable and changeColorIfNotEditable is set;
    // with isEditable=false and changeColorIfNotEditable=false it stays true, so a read-only field
    // keeps the primary text colour.
    val enabled = isEditable || !changeColorIfNotEditable
    val textStyle = AppTheme.typography.body.copy(
        color = if (enabled) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
        textAlign = textAlign,
        textDirection = textDirection,
    )
    // Every container colour is fieldBackground, so the background never changes with state; only
    // the border, text and cursor colours vary.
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
    // Order of precedence: an explicit layoutDirection, then rtl forcing Rtl, then the inherited
    // direction; with null and rtl=false in a right-to-left locale, Rtl is still inherited.
    val direction = layoutDirection ?: if (rtl) LayoutDirection.Rtl else LocalLayoutDirection.current

    // The effect is keyed on the flag, so it clears focus once each time the flag becomes true,
    // and also on first composition if it starts true; a value that stays true does nothing more,
    // so the caller must reset it to false before it can trigger again.
    LaunchedEffect(clearFocusAndHideKeyboard) {
        if (clearFocusAndHideKeyboard) {
            // Passing true forces the focus to clear even if the focused node would otherwise keep
            // it.
            focusManager.clearFocus(true)
            keyboardController?.hide()
        }
    }

    // The requester lets callers move focus here, focus changes are passed to onFocusChangedState,
    // and the autofill content type is set only when one is given, leaving the semantics unset
    // otherwise.
    var fieldModifier = modifier
        .fillMaxWidth()
        .focusRequester(requester)
        .onFocusChanged(onFocusChangedState)
        .semantics { if (autoFill != null) contentType = autoFill }
    // Only a clickable field that cannot be edited gets a click handler; an editable field takes
    // taps as text input instead.
    if (clickable && !isEditable) {
        fieldModifier = fieldModifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    }

    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        // Done calls onDoneClicked and then hides the keyboard without clearing focus; Compose
        // invokes onDone only when keyboardOptions sets Done as the IME action. The cursor turns
        // the error colour when isError is set.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = fieldModifier,
            // A clickable display-only field leaves the tap to its click: an enabled text field
            // would take it for focus. Its colours still follow [enabled].
            enabled = enabled && !(clickable && !isEditable),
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
            // The decoration box uses value.text to decide whether the placeholder shows, and its
            // visual transformation must match the field's, which here is the default None. The
            // inner field is wrapped with the current route-step key.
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
                        // A caller-supplied trailing view replaces the clear button entirely.
                        if (trailing != null) {
                            trailing(Modifier)
                        } else {
                            // For example, with showClearButton set, no error row, an editable and
                            // focused field and text "a", the button shows; an empty text or a
                            // visible error row hides it. isFocused comes from the caller and is
                            // not derived here.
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

/**
 * Numbers of 10 and above are added as they are, and smaller ones get the prefix; 8..11 with
 * prefix "0" gives "08", "09", "10", "11". Negative numbers also get the prefix, so -1 gives
 * "0-1". An empty range gives an empty list, and each call returns a new list.
 */
fun generateNumberStringList(range: IntRange, prefixIfUnderTen: String): MutableList<String> {
    val listOfPhoneNumbers: MutableList<String> = mutableListOf()
    range.forEach { index ->
        if (index >= 10) listOfPhoneNumbers.add("$index")
        else listOfPhoneNumbers.add("$prefixIfUnderTen$index")
    }
    return listOfPhoneNumbers
}

/**
 * ifEmpty returns the receiver unchanged when it has text; only an empty string builds a validator
 * with no field, rules or OTP count and returns its message, which may be null.
 */
fun String.getErrorMessage(context: Context): String? {
    return this.ifEmpty {
        GettTextFieldValidator(
            context = context,
            verificationTextField = null, phoneNumberCountryRules = null, otpCount = null
        ).getErrorMessageFromString()
    }
}

fun isValid(value: String, context: Context): String? {
    return null
}

/**
 * Passes only data on; isEdited plays no part in the result.
 */
fun isValid(value: EditTextValue, context: Context): String? {
    return isValid(value.data, context = context)
}

data class EditTextValue(
    val isEdited: Boolean,
    val data: String
)

/**
 * The nested states are created with mutableStateOf directly in composition, without remember,
 * which is why that lint check is suppressed; the preview shows a "CVC" field with an empty
 * trailing slot.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithCustomViewOnEndPreview() {
    val state = TextFieldStateHolder(
        mutableStateOf(
            unnamed.TextFieldState(
                field = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("CVC".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                )
            )
        )
    )
    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleErrorAndCharsCount(state),
            trailingContent = {
            })
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithCustomViewOnStartPreview() {
    val state = TextFieldStateHolder(
        mutableStateOf(
            unnamed.TextFieldState(
                field = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("Enter your name".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                )
            )
        )
    )
    // A leading country-code view with a flag, a code and a no-op click, used to preview the start
    // slot.
    val countryCode = CountryCodeState(
        code = mutableStateOf("+972".toNativeText()),
        enabled = mutableStateOf(true),
        flagResource = mutableIntStateOf(R.drawable.ic_country_il),
        onClick = mutableStateOf({}))

    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleErrorAndCharsCount(state),
            leadingContent = {
                CountryCode(countryCode, it)
            })
    }
}

/**
 * A label, then the field, then the error row; a null or empty label draws neither the label nor
 * its 8 dp spacer.
 */
@Composable
fun GettTextFieldWithTitleAndError(
    state: TitledTextFieldState,
    modifier: Modifier = Modifier,
    customStart: (@Composable (Modifier) -> Unit)? = null,
    customEnd: (@Composable (Modifier) -> Unit)? = null,
    isCharacterCounterVisible: Boolean = false,
    ) {
    Column(
        modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        state.label().value?.toCharSequence(LocalContext.current)?.let {
            if (it.isNotEmpty()) {
                Text(
                    text = it, modifier = Modifier
                        .wrapContentSize(),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.title14SemiboldLH20
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
        // The same error state object goes both to the field and, as its current value, to the row
        // below it.
        GettBasicTextField(
            state = state.fieldState().value,
            errorState = state.errorMessage(),
            leadingContent = customStart,
            trailingContent = customEnd,
        )
        ErrorMessageRow(state.errorMessage().value)
    }
}

/**
 * Puts "+" and the currency before the receiver; "12".toPrice("$") gives "+$12".
 */
fun String.toPrice(currencyString: String): String {
    return "+$currencyString$this"
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithTitleAndErrorPreview() {
    val state: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue())
    val textFieldState: MutableState<TextFieldState> = mutableStateOf(
        TextFieldState(
            textValue = state,
            hint = mutableStateOf("Enter your name".toNativeText()),
            autoFill = mutableStateOf(null)
        )
    )
    val titleText: MutableState<NativeText?> = mutableStateOf("Full name".toNativeText())
    val emailTextFieldState = ValidatedFieldState(
        label = titleText,
        field = textFieldState
    )
    // The error is set before composing, so the preview shows the error row.
    emailTextFieldState.setError("This field is required!".toNativeText(), true)
    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleAndError(
                emailTextFieldState
            )
        )
    }
}

/**
 * The field, text and maximum length are read from the holder once per composition. The caller's
 * modifier goes to the field, not to the surrounding Column, whose width, size and background are
 * fixed here.
 */
@Composable
fun GettTextFieldWithTitleErrorAndCharsCount(
    stateWithCharsCount: TextFieldStateHolder,
    modifier: Modifier = Modifier,
    leadingView: (@Composable (Modifier) -> Unit)? = null,
    trailingView: (@Composable (Modifier) -> Unit)? = null
) {
    with(stateWithCharsCount.state.value) {
        val textState = field.value
        val currentNumber = textState.textValue.value.text
        val maxNumber = textState.maxLength.value
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
                .background(AppTheme.colors.backgroundColor)
        ) {

            // The title shows only when it resolves to non-empty text, and then it is followed by
            // an 8 dp gap.
            title.value?.toCharSequence(LocalContext.current)?.takeIf { it.isNotEmpty() }?.let { hintTitle ->
                Text(
                    modifier = Modifier.wrapContentSize(),
                    text = hintTitle,
                    style = AppTheme.textStyle.caption,
                    color = AppTheme.colors.textSecondary,
                    textAlign = TextAlign.Left
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            GettBasicTextField(
                field.value,
                modifier,
                validationMessage,
                leadingView,
                trailingView
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the error message whatever width the counter leaves, so a long
                // error wraps instead of pushing the counter off the row.
                ErrorMessageRow(
                    state = validationMessage.value,
                    modifier = Modifier.weight(1f)
                )
                // The counter shows only for a positive maximum; "hello" with a maximum of 10
                // reads "5/10". When the limit is exceeded it shakes and turns the negative
                // colour.
                if (maxNumber > 0) {
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 8.dp,
                                end = 4.dp,
                                bottom = 0.dp
                            )
                            .shake(stateWithCharsCount.isLimitExceeded.value),
                        text = "${currentNumber.length}/$maxNumber",
                        style = AppTheme.textStyle.caption,
                        color = if (stateWithCharsCount.isLimitExceeded.value)
                            AppTheme.colors.textNegative
                        else
                            AppTheme.colors.textSecondary

                    )
                }
            }
        }
    }
}

// Draws a vertical scrollbar on the right edge when the content is taller than the view.
@Composable
internal fun Modifier.scrollIndicator(
    enabled: Boolean,
    hideIndicator: Boolean,
    itemCount: Int,
    itemSize: Float,
    scrollValue: Float
): Modifier {
    // When the indicator is disabled or hidden, the receiver is returned with no draw modifier
    // added. The function is composable only so that it can read the theme colour and the density.
    if (!enabled || hideIndicator) return this
    val color = AppTheme.colors.borderBase
    val density = LocalDensity.current
    // The dp sizes are converted to pixels once, outside the draw lambda, which cannot read
    // composition locals.
    val indicatorWidth = with(density) { 3.dp.toPx() }
    val padding = with(density) { 4.dp.toPx() }
    val edgeGap = with(density) { 12.dp.toPx() }
    return drawWithContent {

        // Draw the actual content first
        drawContent()


        val viewHeight = this.size.height
        // Content height assumes every item has the same size.
        val contentHeight: Float = itemCount * itemSize

        // No indicator needed if all content fits
        if (contentHeight <= viewHeight || itemCount <= 1 || itemSize <= 0f || viewHeight <= 0f) return@drawWithContent

        // The track leaves an edgeGap at both top and bottom; for example a 400 px view with a 12
        // px gap gives a 376 px track.
        val viewTrack = viewHeight - (2 * edgeGap)
        if (viewTrack <= 0f) return@drawWithContent

        val maxScroll = contentHeight - viewHeight

        // scrollValue is negated, so it is expected to be zero or negative; with 20 items of 50 px
        // in a 400 px view, maxScroll is 600, and a scrollValue of -300 gives a fraction of 0.5.
        val scrollFraction = if (maxScroll > 0f)
            (-scrollValue / maxScroll).coerceIn(0f, 1f)
        else
            0f

        // The thumb is proportional to the visible share of the content but kept between edgeGap
        // and the whole track; in the example above, 400/1000 × 376 gives 150.4 px.
        val indicatorHeight = ((viewHeight / contentHeight) * viewTrack)
            .coerceIn(edgeGap, viewTrack)

        val indicatorTravel = viewTrack - indicatorHeight
        // Continuing the example, the travel is 376 − 150.4 = 225.6, so the thumb's top sits at 12
        // + 0.5 × 225.6 = 124.8 px.
        val indicatorY = edgeGap + (scrollFraction * indicatorTravel)

        // The thumb's right edge sits padding pixels in from the view's right edge, and a corner
        // radius of half its width rounds both ends fully.
        val x = this.size.width - indicatorWidth - padding
        drawRoundRect(
            color = color,
            topLeft = Offset(x = x, y = indicatorY),
            size = androidx.compose.ui.geometry.Size(
                indicatorWidth,
                indicatorHeight
            ),
            cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                indicatorWidth / 2,
                indicatorWidth / 2
            )
        )
    }
}
