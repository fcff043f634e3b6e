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
