/*
 * Draws a round options button that fades in and out with the visibility flag in
 * OptionsButtonState and calls its onClick when tapped. One MutableInteractionSource is shared by
 * the press tracking and the click modifier, so presses reported through gettClick drive the
 * pressed flag. That flag animates the shadow size from DEFAULT_SHADOW_BLUR down to zero while
 * pressed. Two previews show the button in dark and light theme with a remembered visible flag and
 * an empty click handler.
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
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.OptionsButtonState

@Composable
/**
 * A floating action button with options icon
 * @param state The state of the options button
 * @param modifier Optional modifier for the button positioning
 */
fun OptionsButton(
    state: OptionsButtonState,
    modifier: Modifier = Modifier
) {
    // Read once here and passed to the shadow modifier below.
    val context = LocalContext.current

    // Reading state.isVisible.value subscribes this composable to that state, so flipping the flag
    // starts the 300ms linear fade; during the fade-out the content stays composed until the
    // animation ends.
    AnimatedVisibility(
        visible = state.isVisible.value,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 300,
                delayMillis = 0,
                easing = LinearEasing
            ),
            initialAlpha = 0f,
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 300,
                delayMillis = 0,
                easing = LinearEasing
            ),
            targetAlpha = 0f
        )
    ) {
        // Remembered so the same source survives recomposition; it must be the same instance given
        // to gettClick, or isPressed would never become true.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()

        // Animate shadow blur when pressed
        val shadowBlur by animateDpAsState(
            targetValue = if (isPressed) 0.dp else DEFAULT_SHADOW_BLUR,
            label = "shadowBlur"
        )

        // Padding comes before size, so the whole button takes 48 + 6 + 6 = 60dp and the shadow
        // has 6dp of room around the circle; the shadow is drawn before the background so it sits
        // behind the fill.
        Box(
            modifier = Modifier
                .padding(6.dp)
                .shadow(
                    shape = CircleShape,
                    context = context,
                    shadowSize = shadowBlur
                )
                .size(48.dp)
                .background(AppTheme.colors.background, shape = CircleShape)
                .clip(CircleShape)
                .gettClick(
                    debounce = true,
                    interactionSource = interactionSource
                ) {
                    state.onClick()
                }, contentAlignment = Alignment.Center
        ) {
            // The settings title string serves as the accessibility label for this icon.
            Image(
                painter = painterResource(R.drawable.ic_operation_more),
                contentDescription = stringResource(com.veldevia.android.R.string.settings_title),
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

@Composable
@Preview
fun OptionsButtonLightDark() {
    // The flag is remembered outside the theme wrapper so it persists across recompositions of the
    // preview, and onClick is remembered as an empty lambda.
    val isVisible = remember { mutableStateOf(true) }
    GettThemePreview(dark = true) {
        val state = OptionsButtonState(
            isVisible = isVisible,
            onClick = remember { { } }
        )
        OptionsButton(
            state = state
        )
    }
}

@Composable
@Preview
fun OptionsButtonLightPreview() {
    val isVisible = remember { mutableStateOf(true) }
    GettThemePreview(dark = false) {
        val state = OptionsButtonState(
            isVisible = isVisible,
            onClick = remember { { } }
        )
        OptionsButton(
            state = state
        )
    }
}
