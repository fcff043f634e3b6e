/*
 * Draws a 48dp round button that fades in and out with the visibility flag of the current
 * LocateStates value in LocateButtonState, and runs that value's callback when clicked. Press
 * state from one shared interaction source drives an animated shadow blur. The boolean reported by
 * repeatingClickable shrinks the icon, and a plain click clears it. The icon and tint come from
 * the state's iconDrawable and imageTint.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.LocateStates.LocateStateImageTint
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme

@Composable
fun LocateButton(state: LocateButtonState) {
    // Both click modifiers below get this source, and isPressed is read from it.
    val source = remember { MutableInteractionSource() }
    // Holds the boolean that repeatingClickable passes to its onClick; while true, the icon is
    // drawn at 18dp instead of 24dp.
    val isRepeating = remember { mutableStateOf(false) }
    val isPressed by source.collectIsPressedAsState()
    // The blur animates to 0 while pressed and back to DEFAULT_SHADOW_BLUR on release.
    val shadowBlur by animateDpAsState(
        targetValue = if (isPressed) 0.dp else DEFAULT_SHADOW_BLUR,
        label = "shadowBlur"
    )
    // The lambda is rebuilt only when the state object changes. It reads locateStates.value at
    // click time, so the callback that runs is the current one, not the one seen at composition.
    // It resets isRepeating first so the icon returns to 24dp.
    val click = remember(state) {{
            isRepeating.value = false
            state.locateStates.value.callback()
        }
    }

    AnimatedVisibility(
        visible = state.locateStates.value.isVisible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 350,
                easing = LinearEasing
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 350,
                easing = LinearEasing
            )
        )
    ) {
        val padding by state.locatePaddingParams
        val backgroundColor = AppTheme.colors.buttonBackground
        // The when covers every enum constant, so a new tint value fails to compile until it is
        // mapped to a theme color here.
        val imageTint = when(state.locateStates.value.imageTint) {
            LocateStateImageTint.IconInteractive -> AppTheme.colors.iconInteractive
            LocateStateImageTint.IconPrimary -> AppTheme.colors.iconPrimary
        }
        val iconRes = painterResource(state.locateStates.value.iconDrawable)
        // Order matters: the state padding and the extra 4dp sit outside the shadow, and the
        // shadow is drawn before the size. A 40dp corner radius on a 48dp box is clamped to half
        // the side (24dp), so the background and clip form a full circle.
        val modifier = Modifier
            .padding(end = padding.end, bottom = padding.bottom)
            .padding(4.dp)
            .shadow(CircleShape, LocalContext.current, blurRadius = shadowBlur)
            .size(48.dp, 48.dp)
            .background(backgroundColor, RoundedCornerShape(40.dp))
            .clip(RoundedCornerShape(40.dp))
            .repeatingClickable(
                interactionSource = source,
                enabled = true,
                onClick = { isRepeating.value = it }
            )
            .clickable(
                interactionSource = source,
                indication = null,
                onClick = click
            )
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Image(
                painter = iconRes,
                contentDescription = "",
                modifier = Modifier.size(
                    if (isRepeating.value) 18.dp else 24.dp,
                    if (isRepeating.value) 18.dp else 24.dp
                ),
                colorFilter = ColorFilter.tint(imageTint)
            )
        }
    }
}

@Preview
@Composable
private fun PreviewLocateButton() {
    GettThemePreview {
    }
}
