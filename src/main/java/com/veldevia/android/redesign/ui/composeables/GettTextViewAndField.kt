/*
 * Renders one control that fades between a read-only text view and an editable single-line search
 * field, driven by a switch value in TextViewAndFieldState. GettTextViewAndField builds an
 * optional leading icon and gives SearchFieldBox a lambda that draws the field. SearchFieldBox
 * uses the two alpha helpers to compose exactly one child on each pass. SearchField can add a
 * rotating trailing action icon. SearchFieldInternal keeps a local TextFieldValue that several
 * keyed effects keep in step with the external text, and it waits for a running visibility
 * transition to settle before it takes focus or moves the caret.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.ActionIcon
import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.flow.first
import unnamed.AppTheme

/**
 * Wires one TextViewAndFieldState into the box and the field. focusState and textState let the
 * caller push focus requests and replacement text into the field. onValueChange does not receive
 * the text: it receives the field's "text equals the external text" flag, forwarded as
 * isTextSameAsOrigin.
 */
@Composable
fun GettTextViewAndField(
    tag: String,
    state: TextViewAndFieldState,
    focusState: MutableState<Boolean?> = mutableStateOf(null),
    textState: MutableState<String?> = mutableStateOf(null),
    controller: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    onValueChange: (Boolean) -> Unit = {},
) {
    // The leading icon slot is null when no action icon is set, so both the text view and the field
    // then render without one.
    val leadingIcon = if (state.actionIcon.value != null) {
        // The lambda takes the modifier from whichever host draws it and adds its own start
        // padding and a 24dp minimum width. Because of that, the icon lines up the same way in the
        // text view and in the field.
        @Composable { leadingIconModifier: Modifier ->
            Image(
                modifier = leadingIconModifier
                    .padding(start = 6.dp)
                    .widthIn(min = 24.dp),
                painter = painterResource(id = state.actionIcon.value?.iconRes ?: 0),
                contentDescription = null,
            )
        }
    } else null

    // The field is passed as a lambda, so it is composed only when SearchFieldBox picks the field
    // branch. Its SearchFieldState is rebuilt from state.text each time that lambda runs.
    SearchFieldBox(
        tag = tag,
        state = state,
        leadingIcon = leadingIcon,
        searchField = { modifier ->
            SearchField(
                state = state.createEditField(state.text),
                modifier = modifier,
                padding = state.padding.value,
                manualFocusChange = focusState,
                manualTextChange = textState,
                keyboardController = controller,
                leadingIcon = leadingIcon,
                isTextSameAsOrigin = onValueChange,
            )
        },
    )
}

/**
 * The states here are built with mutableStateOf outside remember, hence the lint suppression. Each
 * pair with animateSwitch at 0 and at 1 shows the two ends of the switch, with and without an
 * action icon.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun GettTextViewAndFieldPreview() {
    GettThemePreview {
        Column(
            modifier = Modifier
                .width(300.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            //Open Text view
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Add Address")),
                    animateSwitch = mutableStateOf(0F),
                ),
            )
            //Closed Text view, open Field
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Add Address")),
                    animateSwitch = mutableStateOf(1F),
                ),
            )
            //Open Text view
            GettTextViewAndField(
                tag = "REGULAR TEST with leading icon: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Add Address")),
                    animateSwitch = mutableStateOf(0F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_address_search_field_icon, onClick = {}),
                    ),
                ),
            )
            //Closed Text view, open Field
            GettTextViewAndField(
                tag = "REGULAR TEST with leading icon: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Add Address")),
                    animateSwitch = mutableStateOf(1F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_address_search_field_icon, onClick = {}),
                    ),
                ),
            )
            //Shimmer
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    isShimmer = mutableStateOf(true),
                ),
            )
            //Loading Spinner
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Add Address")),
                    animateSwitch = mutableStateOf(1F),
                    isLoading = mutableStateOf(true),
                    actionIcon = mutableStateOf(null),
                ),
            )

            //Countries version:
            Spacer(Modifier.height(16.dp))
            //Open Text view
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(0F),
                ),
            )
            //Closed Text view, open Field
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(1F),
                ),
            )
            //Open Text view
            GettTextViewAndField(
                tag = "REGULAR TEST with leading icon: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(0F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_country_flag_placeholder, onClick = {}),
                    ),
                ),
            )
            //Closed Text view, open Field
            GettTextViewAndField(
                tag = "REGULAR TEST with leading icon: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(1F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_country_flag_placeholder, onClick = {}),
                    ),
                ),
            )
            //Shimmer
            GettTextViewAndField(
                tag = "REGULAR TEST: ",
                state = TextViewAndFieldState(
                    isShimmer = mutableStateOf(true),
                ),
            )

            // This block and the next render the same country setup at both switch ends with a
            // leading icon.
            Spacer(Modifier.height(24.dp))
            //New simplified structure for GettTextViewAndField opening with text view
            GettTextViewAndField(
                tag = "REGULAR TEST for new structure: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(0F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_country_flag_placeholder, onClick = {}),
                    ),
                ),
            )

            //New simplified structure for GettTextViewAndField opening with search field
            GettTextViewAndField(
                tag = "REGULAR TEST for new structure: ",
                state = TextViewAndFieldState(
                    text = mutableStateOf(NativeText.Simple("Select Country")),
                    animateSwitch = mutableStateOf(1F),
                    actionIcon = mutableStateOf(
                        ActionIcon(iconRes = R.drawable.pp_ic_country_flag_placeholder, onClick = {}),
                    ),
                ),
            )
        }
    }
}

/**
 * With an action icon, the field sits in a Row and takes 90% of the width, and the icon takes the
 * end slot. Without one, the field is drawn directly with the caller's modifier and padding.
 */
@Composable
fun SearchField(
    state: SearchFieldState,
    modifier: Modifier,
    padding: PaddingValues,
    focusRequester: FocusRequester = remember { FocusRequester() },
    manualFocusChange: MutableState<Boolean?>,
    manualTextChange: MutableState<String?>,
    keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    leadingIcon: (@Composable (Modifier) -> Unit)?,
    isTextSameAsOrigin: (Boolean) -> Unit,
) {
    // The value is read once per composition, so the icon, its tint and its click handling all
    // follow one snapshot of the action icon.
    val actionIcon = state.actionIcon.value
    if (actionIcon != null) {
        // The click count only grows. It is the target for the rotation, so each click turns the
        // icon a further half turn.
        var clickCount by remember { mutableIntStateOf(0) }
        val rotationAngle = rememberAnimationRotation(clickCount)
        val interactionSource = remember { MutableInteractionSource() }

        // The outer padding goes on the Row, and the inner field gets zero padding, so the padding
        // is not applied twice.
        Row(
            modifier = modifier.fillMaxWidth().padding(padding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            SearchFieldInternal(
                state = state,
                modifier = Modifier.fillMaxWidth(0.9f),
                padding = PaddingValues(0.dp),
                focusRequester = focusRequester,
                manualFocusChange = manualFocusChange,
                manualTextChange = manualTextChange,
                keyboardController = keyboardController,
                isTextSameAsOrigin = isTextSameAsOrigin,
                leadingIcon = leadingIcon,
            )

            // A hidden icon leaves the Row with only the field. Arrangement.SpaceBetween then
            // keeps the field at the start.
            if (!actionIcon.isHidden) {
                // The click is enabled only while the icon is active, and it draws no ripple. A
                // click runs the icon's own action first and then bumps clickCount to start the
                // rotation. The tint is greenDark when active and grayDark when not.
                Image(
                    modifier = Modifier
                        .size(24.dp)
                        .testTag("Switch on Search Field")
                        .rotate(rotationAngle)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = actionIcon.isActive,
                            onClick = {
                                actionIcon.onClick.invoke()
                                clickCount++
                            },
                        ),
                    painter = painterResource(id = actionIcon.iconRes),
                    contentDescription = stringResource(R.string.redesign_accessibility_search_switch_addresses),
                    colorFilter = ColorFilter.tint(
                        if (actionIcon.isActive) {
                            AppTheme.colors.greenDark
                        } else {
                            AppTheme.colors.grayDark
                        },
                    ),
                )
            }
        }
    } else {
        SearchFieldInternal(
            state = state,
            modifier = modifier,
            padding = padding,
            focusRequester = focusRequester,
            manualFocusChange = manualFocusChange,
            manualTextChange = manualTextChange,
            keyboardController = keyboardController,
            isTextSameAsOrigin = isTextSameAsOrigin,
            leadingIcon = leadingIcon,
        )
    }
}

/**
 * Chooses one child per composition from the two alphas, so the text view and the field are never
 * drawn on top of each other. Every text-view branch passes the leading icon, and the field gets
 * its icon through the searchField lambda.
 */
@Composable
fun SearchFieldBox(
    tag: String,
    state: TextViewAndFieldState,
    leadingIcon: (@Composable (Modifier) -> Unit)? = null,
    searchField: @Composable (Modifier) -> Unit,
) {
    // Both alphas come from the same animateSwitch value and are mirror images of each other.
    // Apart from the exact midpoint, at most one of them is above zero.
    val textViewAlpha = calculateTextViewAlpha(state)
    val searchFieldAlpha = calculateSearchFieldAlpha(state)

    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Branches are checked in order. Example with isTextViewShownOnZero true: at 0.25 the text
        // alpha is 0.5, so the text view shows; at 0.75 the field alpha is 0.5, so the field
        // shows; at exactly 0.5 both are 0, so the invisible text view is kept in the layout.
        when {
            // Shimmer should take priority
            state.isShimmer.value -> {
                GettTextView(
                    state = state.createTextView(state.textViewText),
                    modifier = Modifier
                        .testTag(tag + "Shimmer")
                        .alpha(textViewAlpha),
                    values = state.padding.value,
                    leadingIcon = leadingIcon, // Use provided icon as-is
                )
            }

            // Text view should have higher priority when both are invisible
            textViewAlpha == 0f && searchFieldAlpha == 0f -> {
                // Keeping an invisible text view here still reserves the control's height in the
                // Box while the switch passes its midpoint.
                GettTextView(
                    state = state.createTextView(state.textViewText),
                    modifier = Modifier
                        .testTag(tag + "Text View")
                        .alpha(0f),
                    values = state.padding.value,
                    leadingIcon = leadingIcon, // Use provided icon as-is
                )
            }

            // If text view is visible, show it
            textViewAlpha > 0f -> {
                GettTextView(
                    state = state.createTextView(state.textViewText),
                    modifier = Modifier
                        .testTag(tag + "Text View")
                        .alpha(textViewAlpha),
                    values = state.padding.value,
                    leadingIcon = leadingIcon, // Use provided icon as-is
                )
            }

            // Otherwise, if only search field is visible, show it without passing an icon
            searchFieldAlpha > 0f -> {
                // Only the lambda's modifier carries the tag and the alpha. The field's padding
                // and icons come from the lambda itself.
                searchField(
                    Modifier
                        .testTag(tag + "Edit Text")
                        .alpha(searchFieldAlpha),
                )
            }

            // Default fallback — just text view invisible
            else -> {
                // This branch is reached only if neither alpha is positive and they are not both
                // zero, which would need a negative alpha. The text view stays at alpha 0 so the
                // Box keeps its size.
                GettTextView(
                    state = state.createTextView(state.textViewText),
                    modifier = Modifier
                        .testTag(tag + "Text View")
                        .alpha(0f),
                    values = state.padding.value,
                    leadingIcon = leadingIcon, // Use provided icon as-is
                )
            }
        }
    }
}

/**
 * Owns a local TextFieldValue so the caret and selection survive recomposition. Effects keyed on
 * external values overwrite it: focus requests, manual text, the external text itself, a forced
 * sync counter, and the end of a transition.
 */
@Composable
fun SearchFieldInternal(
    state: SearchFieldState,
    modifier: Modifier,
    padding: PaddingValues,
    focusRequester: FocusRequester,
    manualFocusChange: MutableState<Boolean?>,
    manualTextChange: MutableState<String?>,
    contentPadding: PaddingValues? = OutlinedTextFieldDefaults.contentPadding(),
    keyboardController: SoftwareKeyboardController?,
    isTextSameAsOrigin: (Boolean) -> Unit,
    leadingIcon: (@Composable (Modifier) -> Unit)?,
    isError: Boolean = false,
) {
    // The context resolves the external text and the hint into CharSequences on every read.
    val ctx = LocalContext.current
    // remember has no keys, so this only seeds the first value with the caret at the end. Later
    // changes to the external text reach the field through the LaunchedEffect keyed on
    // state.textState.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                state.textState.value.toCharSequence(ctx),
                TextRange(state.textState.value.toCharSequence(ctx).length)
            )
        )
    }
    // Runs on every composition and reports whether the local text still equals the external text.
    // Typing "Main" over "Main St" reports false until the owner stores the new text.
    isTextSameAsOrigin(textFieldValue.text == state.textState.value.toCharSequence(ctx))

    // Keeps the caret hidden while the selection is moved to the end after the enter transition
    var hideCaretWhileScrollingToEnd by remember { mutableStateOf(false) }

    val hintText = state.hint.value.toCharSequence(ctx)
    val isActive = state.isFocused.value
    val customTextAction = state.customTextActionEnd.value

    // Single line, always editable, with a clear button and no trailing slot. The focus, value and
    // clear callbacks below are the only paths by which local edits reach the state.
    GettBasicTextField(
        modifier = modifier.padding(padding),
        requester = focusRequester,
        keyboardController = keyboardController,
        value = textFieldValue,
        hint = hintText,
        isFocused = isActive,
        isError = isError,
        onFocusChangedState = { focusState ->
            state.onFocusChanged.value.invoke(focusState.isFocused)
            if (focusState.isFocused) {
                // Keep cursor at the end when field gains focus
                val end = textFieldValue.text.length
                // Only the selection changes here, so text typed before focus arrived is kept and
                // the caret lands after it.
                textFieldValue = textFieldValue.copy(selection = TextRange(end))
            } else {
                // When losing focus, sync with external state
                val text = state.textState.value.toCharSequence(ctx)
                // On blur, the local value is replaced by whatever the external text holds now. An
                // edit the owner did not store is dropped at this point.
                textFieldValue = TextFieldValue(text, TextRange(text.length))
            }
        },
        singleLine = true,
        maxLines = 1,
        onValueChange = { newValue ->
            val nowText = newValue.text == textFieldValue.text
            textFieldValue = newValue
            if (!nowText) {
                // The callback fires only when the text differs. A change that only moves the
                // caret or the selection, such as tapping inside "abc", updates the local value
                // silently.
                state.onValueChange.value.invoke(newValue.text)
            }
        },
        onClearTextValue = {
            textFieldValue = TextFieldValue("", TextRange.Zero)
            state.onValueChange.value.invoke("")
            state.onDeleteClick.value.invoke()
            if (!state.isFocused.value) focusRequester.requestFocus()
        },
        showClearButton = true,
        leading = leadingIcon,
        trailing = null,
        keyboardOptions = KeyboardOptions.Default,
        changeColorIfNotEditable = false,
        clearFocusAndHideKeyboard = false,
        autoFill = null,
        textDirection = TextDirection.Unspecified,
        textAlign = TextAlign.Unspecified,
        clickable = false,
        layoutDirection = null,
        onClick = {},
        onDoneClicked = {},
        shouldHide = false,
        isEditable = true,
        interactionSource = remember { MutableInteractionSource() },
        showScrollIndicator = false,
        rtl = false,
    )

    // Animated handling of focus requests on visibility transitions
    val scope = LocalRouteAnimatedVisibilityScope.current

    // Keyed on the nullable request value. Setting the same value twice does not re-run the
    // effect, so a caller has to change the value to trigger a new request.
    LaunchedEffect(manualFocusChange.value) {
        // A null request means "no request", and the effect does nothing.
        val isManuallyFocused = manualFocusChange.value ?: return@LaunchedEffect

        // A false request only hides the keyboard. It does not clear focus.
        if (!isManuallyFocused) {
            keyboardController?.hide()
            return@LaunchedEffect
        }
        // A true request while the state is not focused frees the requester's focus and stops
        // there. It does not show the keyboard.
        if (!state.isFocused.value) {
            focusRequester.freeFocus()
            return@LaunchedEffect
        }

        // Wait for shared transition if scope exists
        scope?.let {
            // If a route visibility transition is running, the effect suspends until currentState
            // equals targetState. Focusing or opening the keyboard mid-animation is deferred until
            // the route has settled.
            if (it.transition.currentState != it.transition.targetState) {
                snapshotFlow { it.transition.currentState == it.transition.targetState }
                    .first { it }
            }
        }

        // Focus is requested before the keyboard is shown, because the keyboard controller serves
        // the focused text input.
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // Runs on the first composition and whenever the external text changes by equality. It
    // replaces the local value and puts the caret at the end, overriding any local selection.
    LaunchedEffect(state.textState.value) {
        val textPos = state.textState.value.toCharSequence(ctx)
        textFieldValue = TextFieldValue(textPos, TextRange(textPos.length))
    }

    // Injected text is applied only while the field is focused, and it is also reported through
    // onValueChange so the owner stores it. A non-null value that arrives while unfocused is
    // skipped and does not re-run until the value changes.
    LaunchedEffect(manualTextChange.value) {
        manualTextChange.value?.let { updatedText ->
            if (state.isFocused.value) {
                // Example: "12 Oak Rd" becomes the field text with the caret at index 9.
                textFieldValue = TextFieldValue(updatedText, TextRange(updatedText.length))
                state.onValueChange.value.invoke(updatedText)
            }
        }
    }

    // The counter lets the owner force a reset even when the external text did not change, which
    // the textState-keyed effect cannot see. Each change of the number re-runs this effect.
    LaunchedEffect(state.forceTextSync.value) {
        // The starting value 0 never resets. Any positive count reloads the external text with the
        // caret at the end.
        if (state.forceTextSync.value > 0) {
            val resetText = state.textState.value.toCharSequence(ctx)
            textFieldValue = TextFieldValue(resetText, TextRange(resetText.length))
        }
    }

    // Keep caret at the last character for one frame after the enter transition ends, then move to end
    LaunchedEffect(scope, state.isFocused.value) {
        // With no transition scope, or while unfocused, there is no caret to reposition after an
        // animation.
        if (scope == null || !state.isFocused.value) return@LaunchedEffect

        // Only act while a transition is still happening
        if (scope.transition.currentState == scope.transition.targetState) return@LaunchedEffect
        // Suspends until the transition settles, so the caret move happens after the route's final
        // layout.
        snapshotFlow { scope.transition.currentState == scope.transition.targetState }
            .first { it }

        // Move cursor to the end after transition for long texts
        val length = state.textState.value.toCharSequence(ctx).length
        // Texts of one character or less are skipped. So is any case where the local text length
        // differs from the external text, since that means local edits would be affected.
        val shouldScrollToEnd = length > 1 && textFieldValue.text.length == length
        if (shouldScrollToEnd) {
            try {
                // Keep cursor positioned at the last character while hiding the caret
                hideCaretWhileScrollingToEnd = true
                // Example for "Main St", length 7: the selection goes to 6, one frame passes, then
                // it goes to 7. Because the value really changes between frames, the field sees a
                // new caret position even if the caret was already at the end.
                val lastIndex = (length - 1)
                textFieldValue = textFieldValue.copy(selection = TextRange(lastIndex))
                // Waits one frame so the interim selection is laid out before the final one is
                // set.
                withFrameNanos { }
                // Finally place caret at the end
                textFieldValue = textFieldValue.copy(selection = TextRange(length))
                // A second frame passes before the finally block runs, so the last selection
                // change is drawn first.
                withFrameNanos { }
            } finally {
                // Resume drawing the caret
                hideCaretWhileScrollingToEnd = false
            }
        }
    }
}

/**
 * Maps the switch value to the field's alpha. The field stays at 0 for the half of the range
 * nearest the text view, then fades in across the other half.
 */
fun calculateSearchFieldAlpha(state: TextViewAndFieldState): Float {
    val switchAnimationValue = state.animateSwitch.value
    val textViewShownOnZero = state.isTextViewShownOnZero.value
    val preSet = 0.5f

    // Text view shown at 0: values up to 0.5 give 0, exactly 1 gives 1, and values in between
    // ramp. For example, 0.75 gives (0.75 − 0.5) × 2 = 0.5.
    return if (textViewShownOnZero) {
        when {
            // The exact-midpoint value 0.5 lands here, which is one of the two cases where both
            // alphas are 0.
            switchAnimationValue <= preSet -> 0f
            switchAnimationValue == 1f -> 1f
            else -> getOffsetForPreSetSlideBehavior(preSet, switchAnimationValue)
        }
    } else {
        // Mirrored case where the field is shown at 0: the value is flipped with 1 − value before
        // the ramp, so 0.25 gives the field an alpha of 0.5.
        when {
            switchAnimationValue >= preSet -> 0f
            switchAnimationValue == 0f -> 1f
            else -> getOffsetForPreSetSlideBehavior(preSet, 1f - switchAnimationValue)
        }
    }
}

/**
 * The mirror of calculateSearchFieldAlpha. The text view fades over the half of the range nearest
 * its own end, so the two never overlap except at 0 alpha.
 */
fun calculateTextViewAlpha(state: TextViewAndFieldState): Float {
    val switchAnimationValue = state.animateSwitch.value
    val textViewShownOnZero = state.isTextViewShownOnZero.value
    val preSet = 0.5f

    // Text view shown at 0: 0 gives 1, values from 0.5 up give 0, and 0.25 gives (0.75 − 0.5) × 2
    // = 0.5.
    return if (textViewShownOnZero) {
        when {
            switchAnimationValue >= preSet -> 0f
            switchAnimationValue == 0f -> 1f
            else -> getOffsetForPreSetSlideBehavior(preSet, 1f - switchAnimationValue)
        }
    } else {
        when {
            switchAnimationValue <= preSet -> 0f
            switchAnimationValue == 1f -> 1f
            else -> getOffsetForPreSetSlideBehavior(preSet, switchAnimationValue)
        }
    }
}

// Helper function for smooth transitions
@Suppress("MagicNumber")
fun getOffsetForPreSetSlideBehavior(preSet: Float, slideOffset: Float): Float {
    // Offsets below the preset produce no fade.
    if (slideOffset < preSet) return 0f

    // A preset in [0.4, 0.6) uses a multiplier of 2, so a preset of 0.5 ramps from 0 to 1 across
    // the remaining half. Any other preset uses 4.
    val maxValue = if (preSet in 0.4..<0.6) 2 else 4
    val end = slideOffset - preSet
    // The result is capped at 1. Out-of-range input such as a switch value of 1.2 (offset 0.7 × 2
    // = 1.4) still gives full opacity.
    return if (end * maxValue >= 1f) {
        1f
    } else {
        end * maxValue
    }
}

/**
 * Turns a click count into an animated angle for the action icon's rotate modifier.
 */
@Composable
fun rememberAnimationRotation(clickCount: Int): Float {
    // The target is clickCount × 180, so three clicks target 540°. Because the target only grows,
    // each click keeps turning the icon the same way over 250 ms, and a click during an animation
    // just retargets it.
    val angle by animateFloatAsState(
        targetValue = clickCount * 180f, // Rotate by 180 degrees per click
        animationSpec = tween(durationMillis = 250),
        label = "rotation",
    )
    return angle
}
