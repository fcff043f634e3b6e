package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.R
import kotlinx.coroutines.launch
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme

private fun ignoreOptionIndex(index: Int) = Unit

private fun writeFloat10(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun readFloatState11(state: State<Float>) = state.value

// Checkmark icon for the selected option, vertically centred in the row
@Composable
private fun AnimatedVisibilityScope.optionSelectedIcon(
    rowScope: RowScope
) {
    Image(
        painter = painterResource(id = R.drawable.ic_operation_valid),
        contentDescription = "selected",
        modifier = with(rowScope) {
            // align is a RowScope member, so the modifier is built inside with(rowScope). The
            // caller must place this icon directly in a Row.
            Modifier
                .width(24.dp)
                .height(24.dp)
                .align(Alignment.CenterVertically)
        },
        colorFilter = ColorFilter.tint(AppTheme.colors.selectedIconTint)
    )
}

private fun readFloat13(state: MutableFloatState) = state.floatValue

private fun writeFloat14(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun readFloatState15(state: State<Float>) = state.value

private fun readDp17(state: MutableState<Dp>) = state.value

private fun writeDp18(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState19(state: State<Dp>) = state.value

private fun readBoolState2(state: State<Boolean>) = state.value

private fun readDp21(state: MutableState<Dp>) = state.value

private fun writeDp22(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState23(state: State<Dp>) = state.value

private fun readDp25(state: MutableState<Dp>) = state.value

private fun writeDp26(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDp28(state: MutableState<Dp>) = state.value

private fun writeDp29(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDp31(state: MutableState<Dp>) = state.value

private fun writeDp32(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDp34(state: MutableState<Dp>) = state.value

private fun writeDp35(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState36(state: State<Dp>) = state.value

private fun readDpState37(state: State<Dp>) = state.value

private fun readDpState38(state: State<Dp>) = state.value

private fun readDpState39(state: State<Dp>) = state.value

private fun readDp41(state: MutableState<Dp>) = state.value

private fun writeDp42(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState43(state: State<Dp>) = state.value

private fun readDp45(state: MutableState<Dp>) = state.value

private fun writeDp46(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDp48(state: MutableState<Dp>) = state.value

private fun writeDp49(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState50(state: State<Dp>) = state.value

private fun readDpState51(state: State<Dp>) = state.value

private fun readFloat53(state: MutableFloatState) = state.floatValue

private fun writeFloat54(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun readFloatState55(state: State<Float>) = state.value

private fun readFloat57(state: MutableFloatState) = state.floatValue

private fun writeFloat58(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun readFloatState59(state: State<Float>) = state.value

private fun readFloat6(state: MutableFloatState) = state.floatValue

private fun readDp61(state: MutableState<Dp>) = state.value

private fun writeDp62(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

private fun readDpState63(state: State<Dp>) = state.value

private fun readBool65(state: MutableState<Boolean>) = state.value

private fun writeBool66(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the launched Job when the click is accepted and Unit when it is skipped, which is why
 * the return type is Any.
 */
private fun onItemClicked68(
    item: AccountOption,
    state: AccountSwitcherState,
    resetSpacingAndCorners: () -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    processingItem: MutableState<Boolean>,
    leftPadding: MutableState<Dp>,
    rightPadding: MutableState<Dp>,
    topPadding: MutableState<Dp>,
    bottomPadding: MutableState<Dp>,
    onItemSelected: (Any?) -> Unit
): Any {
    logDebug("onItemClicked: id=${item.id}, disableClicks=${state.disableClicks.value}")
    // While clicks are disabled, no padding is touched, resetSpacingAndCorners is not called and
    // no coroutine starts.
    if (state.disableClicks.value) {
        logDebug("onItemClicked: SKIPPED - clicks disabled")
        return kotlin.Unit
    }

    // Lock further clicks and set all four paddings to 12dp
    logDebug("onItemClicked: PROCESSING - locking clicks")
    // The flag is set before the coroutine starts, so a second tap arriving before
    // processItemClick runs sees it and returns early.
    state.disableClicks.value = true
    writeBool66(processingItem, true)
    writeDp26(leftPadding, 12.dp)
    writeDp29(rightPadding, 12.dp)
    writeDp32(topPadding, 12.dp)
    writeDp35(bottomPadding, 12.dp)

    // Runs synchronously after the paddings are set and before the coroutine is launched.
    resetSpacingAndCorners()

    return scope.launch {
        processItemClick(state, item, onItemSelected)
    }
}

private fun writeFloat7(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

// Stores the vertical position in root, ignoring changes of 1px or less
private fun onCoordinatesChanged70(state: MutableFloatState, coordinates: LayoutCoordinates) {
    val pos = coordinates.positionInRoot()
    // Sub-pixel layout jitter would otherwise write the state on every pass. For example, with
    // 100.0 stored, 100.6 is ignored and 101.5 is written.
    if (kotlin.math.abs(readFloat6(state) - pos.y) > 1.0f) {
        writeFloat7(state, pos.y)
    }
}

private fun invokeCallback71(callback: () -> Unit) = callback()

private fun readFloat9(state: MutableFloatState) = state.floatValue

// Circular icon button; the shadow blur animates to 0 while pressed
@Composable
fun CircleButton(
    modifier: Modifier = Modifier,
    size: Dp,
    iconSize: Dp,
    iconResId: Int,
    showShadow: Boolean,
    shadowClip: Boolean,
    enabled: Boolean,
    contentDesc: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Pressed takes priority over selected, so a selected button shows the plain background while
    // held down.
    val backgroundColor = when {
        isPressed -> AppTheme.colors.buttonBackground
        isSelected -> AppTheme.colors.buttonSelectedBackground
        else -> AppTheme.colors.buttonBackground
    }

    // The blur target flips with the press state. Drop to 0dp on press and return to 8dp on
    // release make the button look pushed in.
    val blur = animateDpAsState(
        targetValue = if (isPressed) 0.dp else 8.dp,
        label = "shadowBlur"
    )

    // Modifier order matters here. The shadow comes before size and clip, so it is drawn outside
    // the clipped circle. The 9dp top padding lies outside the shadow area.
    Box(
        modifier = modifier
            .padding(top = 9.dp)
            .then(
                if (showShadow) {
                    // LocalContext is read only when the shadow is shown.
                    Modifier.shadow(
                        shape = CircleShape,
                        context = LocalContext.current,
                        shadowClip = shadowClip,
                        blurRadius = blur.value
                    )
                } else {
                    Modifier
                }
            )
            .size(size)
            .background(backgroundColor, CircleShape)
            .clip(CircleShape)
            .gettClick(
                enabled = enabled,
                isDebouncingEnabled = true,
                interactionSource = interactionSource,
                onClickListener = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = iconResId),
            contentDescription = contentDesc,
            modifier = Modifier.size(iconSize)
        )
    }
}
