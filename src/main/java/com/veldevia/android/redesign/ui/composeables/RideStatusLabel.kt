/*
 * Shows a full-width ride status line whose text comes from a NativeText in RideStatusLabelState,
 * resolved to characters with the current Android context. The state's animate flag drives two
 * things together: an endless opacity pulse, and the choice between AppTheme's active and inactive
 * text colours. When the flag is false, the label is drawn fully opaque in the inactive colour.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence

import unnamed.AppTheme
import unnamed.RideStatusLabelState

/**
 * Preview with a remembered simple text, leaving animate at whatever RideStatusLabelState uses by
 * default.
 */
@Preview
@Composable
fun PreviewRideStatusLabel(){
    val state = RideStatusLabelState(
        text = remember { mutableStateOf(NativeText.Simple("Driver is here")) }
    )
    RideStatusLabel(state)

}

@Composable
fun RideStatusLabel(state: RideStatusLabelState) {

    // Read during composition and passed to toCharSequence to turn the NativeText into displayable
    // characters.
    val context = LocalContext.current

    // The transition is remembered on every composition whatever the flag says, so toggling
    // animate only changes whether a float is animated on it.
    val infiniteTransitionRideStatus = rememberInfiniteTransition(label = "infiniteTransitionRideStatus")
    // While pulsing, the label's opacity oscillates between 1 and 0.5; otherwise it stays opaque.
    val alpha = if (state.animate.value) {
        // Each tween leg lasts 700 ms and RepeatMode.Reverse plays it back, so one full fade from
        // 1.0 down to 0.5 and back up takes 1400 ms.
        infiniteTransitionRideStatus.animateFloat(
            initialValue = 1.0f,
            targetValue = 0.5f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 700),
                repeatMode = RepeatMode.Reverse
            ), label = "animateAlphaRideStatus"
        )
    } else {
        // A remembered constant of 1.0 gives this branch the same State<Float> shape as the
        // animated one, so the modifier below can read alpha.value in either case.
        remember { mutableFloatStateOf(1.0f) }
    }

    val color = if (state.animate.value) {
        AppTheme.colors.activeTextColor
    } else {
        AppTheme.colors.inactiveTextColor
    }

    // Alpha is applied before background, so the background fades along with the text; the padding
    // has no bottom value, leaving only top and side insets.
    Text(
        text = state.text.value.toCharSequence(context),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .alpha(alpha.value)
            .background(AppTheme.colors.background)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp),
        color = color,
        style = AppTheme.typography.text
    )
}
