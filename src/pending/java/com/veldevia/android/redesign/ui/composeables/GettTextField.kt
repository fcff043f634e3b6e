package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.CustomTextActionState
import unnamed.ErrorMessageState
import unnamed.FocusAndKeyboardState

/**
 * Draws an optional rounded, tappable label that runs the state's action when clicked.
 */
@Composable
internal fun CustomTextActionStateView(actionState: CustomTextActionState?, context: Context) {
    // A null action state renders nothing, not even the padded box.
    if (actionState == null) {
        return
    }
    Box(
        modifier = Modifier
            .padding(start = 8.dp, end = 8.dp)
            .background(
                color = AppTheme.colors.actionBackground,
                shape = RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp))
            .gettClick(withRipple = true) {
                actionState.onAction.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {

        Text(
            modifier = Modifier.padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 8.dp),
            text = actionState.text.toCharSequence(context),
            style = AppTheme.typography.actionLabel,
            color = AppTheme.colors.actionContent
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun GettBasicTextField(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    errorState: MutableState<ErrorMessageState>,
    leadingContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    trailingContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    rtl: Boolean = false
) {

    val context = LocalContext.current
    val requester = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current

    val interactionSource = remember { MutableInteractionSource() }
    // Clicks are collected only while the field is clickable; otherwise hasClicked stays false and
    // no click callback fires from here.
    val hasClicked = if (state.isClickable.value)
        interactionSource.collectClickAsState().value else false

    // Runs during composition whenever the collected click state reads true.
    if (hasClicked) {
        state.onClick.value.invoke()
    }
    // Put the cursor at the end of the current text
    DisposableEffect(Unit) {
        // Runs once when the field enters composition, not on later text changes. For "abc" this
        // gives TextRange(3), a collapsed cursor after the last character.
        state.textValue.value =
            state.textValue.value.copy(
                selection = TextRange(state.textValue.value.text.length)
            )
        onDispose { }
    }

    val autofill = state.autoFill.value

    // Single-line mode is used only when maxLines is exactly 1.
    GettBasicTextField(
        modifier = modifier,
        singleLine = state.maxLines.value == 1,
        maxLines = state.maxLines.value,
        leading = leadingContent,
        value = state.textValue.value,
        keyboardOptions = state.getKeyboardOptions(),
        onValueChange = {
            if (state.maxLength.value <= 0 || it.text.length <= state.maxLength.value) {
                // Compare before assigning, since afterwards the texts would always match. Cursor
                // or selection moves still update the state but do not fire onValueChanged. Input
                // longer than a positive maxLength is dropped whole, so the field keeps its
                // previous value; a maxLength of 0 or less means no limit.
                val isSameValue = it.text == state.textValue.value.text
                state.textValue.value = it
                if (!isSameValue) {
                    state.onValueChanged.value.invoke(it.text)
                }
            }
        },
        changeColorIfNotEditable = state.changeColorIfNotEditable.value,
        clearFocusAndHideKeyboard = state.clearFocusAndHideKeyboard.value,
        autoFill = autofill,
        textDirection = state.textDirection.value,
        textAlign = state.textAlign.value,
        showClearButton = state.showClearButton.value,
        onFocusChangedState = {
            state.isFocused.value =
                it.hasFocus
            state.onFocusChanged.value.invoke(it)
        },
        clickable = state.isClickable.value,
        layoutDirection = state.forcedLayoutDirection.value,
        onClick = {
            state.isFocused.value = true
            state.onClick.value.invoke()
        },
        onDoneClicked = state.onDoneClicked.value,
        shouldHide = errorState.value.isVisible.value,
        isEditable = state.isEditable.value,
        isFocused = state.isFocused.value,
        hint = state.hint.value.toCharSequence(context),
        requester = requester,
        keyboardController = controller,
        interactionSource = interactionSource,
        isError = errorState.value.text.value.toCharSequence(context).isNotEmpty(),
        onClearTextValue = {
            state.textValue.value = state.textValue.value.copy(
                text = ""
            )
            state.onValueChanged.value.invoke("")
            errorState.value.isVisible.value = false
        },
        showScrollIndicator = state.showScrollIndicator.value,
        trailing = trailingContent,
        rtl = rtl
    )
    // A new state object is built on every recomposition from the current requester, keyboard
    // state and controller, which is why the lint check is suppressed above.
    ShowHideKeyboard(mutableStateOf(FocusAndKeyboardState(requester, state.keyboardState, controller)))
}
