/*
 * Composes the 3D game screen as a full-size GL view with overlays stacked in one Box: crash
 * flash, pickup popup, tap-to-start layer with its toast, dimmer, the XML HUD strip and the back
 * button. All inputs arrive through Game3DScreenUiState. The crashCount and pickupCount values act
 * as triggers, so each new value restarts the matching animation. Taps and layout results go back
 * only through the state's onStartAction, onResetAction and onBoundsChanged callbacks.
 */
package com.veldevia.android.redesign.ui.game.gl.composeables

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.veldevia.android.databinding.GameTopViewBinding
import unnamed.Game3DScreenUiState

/**
 * The whole 3D-game surface as one stateless composable: the embedded GL view, the
 * inflated XML HUD strip, and the Compose overlays (back button, toast, pickup popup,
 * crash flash, dimmer). The GL view is hosted by [AndroidView].
 */
@Composable
fun Game3DScreen (
    state: Game3DScreenUiState,
    glViewFactory: () -> View,
    onHudInflated: (GameTopViewBinding) -> Unit,
) {
    // Overlays are laid out left-to-right regardless of the locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Box children draw in declaration order, with later ones above earlier ones, so
        // reordering this block changes which overlay covers which.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The factory runs when the view is first created, and no update lambda is given, so
            // later state changes do not reach the GL view through this call.
            AndroidView(
                factory = { glViewFactory() },
                modifier = Modifier.fillMaxSize(),
            )

            // Reading crashCount.value here subscribes this scope to it, so each new count
            // recomposes and hands CrashFlash a changed trigger.
            CrashFlash(state.crashCount.value)

            // Anchored to the bottom center, lifted 280dp.
            PickupPopup(
                trigger = state.pickupCount.value,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 280.dp),
            )

            // While the starter shows, a transparent full-screen layer takes taps anywhere on the
            // viewport, not only on the toast.
            if (state.showStarter.value) {
                // It is remembered so the same source survives recompositions while the starter
                // stays visible.
                val toastInteraction = remember { MutableInteractionSource() }
                // With indication set to null, no ripple is drawn over the game when the layer is
                // tapped.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = toastInteraction,
                            indication = null,
                        ) { state.onStartAction() },
                )
                // If the instructions are empty, StartToast draws nothing, but the tap layer above
                // stays active.
                StartToast(
                    text = state.instructions.value,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            // Uniform dim over the whole viewport
            if (state.showDim.value) {
                // Alpha 0x66 is 102 of 255, roughly a 40% black veil.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x66000000)),
                )
            }

            // HUD strip inflated from XML at the top
            androidx.compose.ui.viewinterop.AndroidViewBinding(
                factory = GameTopViewBinding::inflate,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                update = onHudInflated,
            )

            // Drawn last so it sits above the other overlays.
            // Its bounds in window coordinates are reported back via onBoundsChanged.
            BackButton(
                onClick = state.onResetAction,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 8.dp, top = 10.dp)
                    .onGloballyPositioned { coords ->
                        state.onBoundsChanged(coords.boundsInWindow())
                    },
            )
        }
    }
}

/** Transient red flash over the viewport on a crash. */
@Composable
private fun CrashFlash(trigger: Int) {
    // The value starts at 0, so nothing is drawn until a crash arrives, and remember keeps it
    // across recompositions.
    val flash = remember { Animatable(0f) }
    // The effect restarts whenever the trigger changes, which cancels any fade in progress. The
    // initial value 0 skips the flash, so no flash appears on first display.
    LaunchedEffect(trigger) {
        if (trigger > 0) {
            // A crash during a fade jumps back to 0.4 alpha, then fades to 0 over 550 ms.
            flash.snapTo(0.4f)
            flash.animateTo(0f, tween(550))
        }
    }
    // The Box leaves composition once the alpha reaches 0.
    if (flash.value > 0f) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFB3261E).copy(alpha = flash.value)),
        )
    }
}

/**
 * Previews only the toast and back button on a blue background, because they need no GL view or UI
 * state.
 */
@androidx.compose.ui.tooling.preview.Preview(showBackground = true, backgroundColor = 0xFF4A90D9)
@Composable
private fun Game3DOverlaysPreview() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        StartToast(
            text = "Tap to pick up passengers. How many can you get?",
            modifier = Modifier.align(Alignment.Center),
        )
        BackButton(
            onClick = {},
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp),
        )
    }
}

/** Round floating back button. */
@Composable
private fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The fixed 40 dp size with CircleShape gives a round button, and its 85% white stays readable
    // over the game.
    Surface(
        modifier = modifier.size(40.dp),
        shape = CircleShape,
        color = Color.White.copy(alpha = 0.85f),
        shadowElevation = 6.dp,
    ) {
        IconButton(onClick = onClick) {
            backIcon()
        }
    }
}

/** "+10" popup that floats up and fades out on a pickup. */
@Composable
private fun PickupPopup(
    trigger: Int,
    modifier: Modifier = Modifier,
) {
    // The value starts at 1, meaning finished, so no popup shows before the first pickup.
    val progress = remember { Animatable(1f) }
    LaunchedEffect(trigger) {
        if (trigger > 0) {
            // One progress value from 0 to 1 over 700 ms drives both the rise and the fade.
            progress.snapTo(0f)
            progress.animateTo(1f, tween(700))
        }
    }
    // trigger > 0 hides the popup at start, and progress < 1 removes it once the animation ends.
    if (trigger > 0 && progress.value < 1f) {
        Text(
            text = "+10",
            modifier = modifier.graphicsLayer {
                // At progress 0.5 the text is 70 px up at alpha 0.5. At 1 it is 140 px up and
                // fully transparent.
                translationY = progress.value * -140f
                alpha = 1f - progress.value
            },
            color = Color(0xFFFFC72C),
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** Centered start/instruction toast; draws nothing for an empty text. */
@Composable
private fun StartToast(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The early return composes nothing, so no empty white card appears.
    if (text.isEmpty()) return
    Surface(
        modifier = modifier.padding(horizontal = 32.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 8.dp,
    ) {
        // This inner padding sits inside the Surface's outer 32 dp side margin, keeping the text
        // clear of the card edges.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            color = Color(0xFF1F2229),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}
