/*
 * Draws one numbered rating star that plays a bounce, stretch and wobble animation when tapped,
 * then reports when that animation ends. RatingStarComponent takes its number, image, tint, text
 * colour and enabled flag from RatingStarComponentState. A tap sets isAnimated, which restarts a
 * LaunchedEffect. That effect launches four parallel Animatable animations, and the end of the
 * angle animation re-enables taps and calls onAnimationEndAfterClick. The animated values drive a
 * graphicsLayer on the box that holds the tinted star image and the number. Three previews render
 * the star with different tints and text colours.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppTheme

@Composable
fun RatingStarComponent(
    state: RatingStarComponentState,
    modifier: Modifier = Modifier,
    size: Dp = 36.dp,
    onClick: () -> Unit = {},
    onAnimationEndAfterClick: () -> Unit = {},
) {
    // Serves as the LaunchedEffect key. A tap sets it to true, which starts the animation, and the
    // completion handler sets it back to false, which rearms the effect for the next tap.
    var isAnimated by remember { mutableStateOf(false) }
    // Blocks taps while the animation runs, so a second tap cannot start overlapping animations.
    var isClickable by remember { mutableStateOf(true) }

    // Each Animatable is remembered, so its current value survives recomposition. The
    // graphicsLayer reads all four values on every frame.
    val scale = remember { Animatable(1f) }
    val verticalTranslation = remember { Animatable(0f) }
    val verticalStretch = remember { Animatable(1f) }
    val angle = remember { Animatable(0f) }

    val index = state.text.value
    // Sets the downward dip to a third of the star size and the upward jump to the full size, both
    // in dp. For a 36.dp star, these are 12 and -36.
    val maxTranslation = size.value / 3
    val maxNegativeTranslation = -size.value

    // The lambda is rebuilt when the number, size or callback changes. When it runs, it reads the
    // current value of isAnimated through the delegated state, so it does nothing when the effect
    // restarts with false.
    val animationEffect: suspend CoroutineScope.() -> Unit = remember(
        scale,
        index,
        verticalTranslation,
        maxTranslation,
        maxNegativeTranslation,
        verticalStretch,
        angle,
        onAnimationEndAfterClick
    ) {
        {
            if (isAnimated) {
                isClickable = false
                launch {
                    // The peak grows linearly with the number. For example, 2 gives 1 + 0.5 × 0.5
                    // = 1.25, 4 gives 1.5, and 0 gives no growth.
                    scale.animateTo(
                        targetValue = 1f + (1.5f - 1f) * (index / 4f),
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy)
                    )
                    scale.animateTo(
                        targetValue = 1f,
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy)
                    )
                }
                launch {
                    // Dips down, jumps up, then settles at rest, all scaled by number / 4. For a
                    // 36.dp star showing 2, it moves to 6dp, then to -18dp, then to 0.
                    verticalTranslation.animateTo(
                        targetValue = maxTranslation * (index / 4f),
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy)
                    )
                    verticalTranslation.animateTo(
                        targetValue = maxNegativeTranslation * (index / 4f),
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioLowBouncy
                        )
                    )
                    verticalTranslation.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioLowBouncy
                        )
                    )
                }
                launch {
                    // Stretches only vertically, using the same peak formula as scale. A tween
                    // with an easing curve gives this part a fixed duration instead of a spring.
                    verticalStretch.animateTo(
                        targetValue = 1f + (1.5f - 1f) * (index / 4f),
                        animationSpec = tween(
                            easing = CubicBezierEasing(
                                a = 0.2f,
                                b = 0.2f,
                                c = 0.8f,
                                d = 0.8f
                            )
                        )
                    )
                    verticalStretch.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            easing = CubicBezierEasing(
                                a = 0.2f,
                                b = 0.2f,
                                c = 0.8f,
                                d = 0.8f
                            )
                        )
                    )
                }
                // Only this job gets a completion handler. The angle swings to 20°, then -20°,
                // then back to 0°.
                val tweenJob = launch {
                    angle.animateTo(
                        targetValue = 20f,
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy),
                    )
                    angle.animateTo(
                        targetValue = -20f,
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy),
                    )
                    angle.animateTo(
                        targetValue = 0f,
                        animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy),
                    )
                }
                // Runs whether the job finishes or is cancelled, for example when the effect's
                // scope is cancelled. In both cases, taps are re-enabled and the callback is
                // called.
                tweenJob.invokeOnCompletion {
                    isClickable = true
                    isAnimated = false
                    onAnimationEndAfterClick()
                }
            }
        }
    }

    LaunchedEffect(isAnimated) {
        animationEffect()
    }

    val boxModifier = modifier
        .size(size)
        .clickableDisableRipple(enabled = state.isEnabled.value && isClickable) {
            isAnimated = true
            onClick()
        }
        .graphicsLayer {
            scaleX = scale.value
            scaleY = verticalStretch.value
            // The translation values are kept in dp and converted to pixels here, which matches
            // the dp-based maxTranslation.
            translationY = verticalTranslation.value.dp.toPx()
            rotationZ = angle.value
        }

    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center

    ) {
        // Maps each tint option to a theme colour, and the image below is tinted with that colour.
        val tint = when (state.starImageTint) {
            StarImageTint.IconBrand -> AppTheme.colors.IconBrand
            StarImageTint.IconInformative -> AppTheme.colors.IconInformative
            StarImageTint.BackGroundBase -> AppTheme.colors.BackGroundBase
        }

        // Uses the number as the content description, so accessibility services read it out.
        Image(
            painter = painterResource(id = state.starImage.value),
            contentDescription = state.text.value.toString(),
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(tint)
        )

        // Places the number in the centre, over the star image.
        Text(
            text = state.text.value.toString(),
            modifier = Modifier.align(Alignment.Center),
            color = state.textColor.value,
            style = AppTheme.typography.h4,
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun RatingStarComponentDisabledPreview() {
    // Shows the number 2 with a BackGroundBase tint. The state is created without remember, which
    // the SuppressLint permits because this is only a preview.
    val state = RatingStarComponentState(
        text = mutableIntStateOf(2),
        textColor = mutableStateOf(AppTheme.colors.IconContrast),
        starImage = mutableIntStateOf(R.drawable.ic_shape_star_full),
        isEnabled = mutableStateOf(true),
        StarImageTint.BackGroundBase
    )
    GettThemePreview(dark = false) {
        RatingStarComponent(state = state)
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun RatingStarComponentEmptyPreview() {
    // Shows the number 1 with an IconInformative tint.
    val state = RatingStarComponentState(
        text = mutableIntStateOf(1),
        textColor = mutableStateOf(AppTheme.colors.IconContrast),
        starImage = mutableIntStateOf(R.drawable.ic_shape_star_full),
        isEnabled = mutableStateOf(true),
        StarImageTint.IconInformative
    )
    GettThemePreview(dark = false) {
        RatingStarComponent(state = state)
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun RatingStarComponentSelectedPreview() {
    // Shows the number 2 with an IconBrand tint and BackGroundBase text, so the number contrasts
    // with the star.
    val state = RatingStarComponentState(
        text = mutableIntStateOf(2),
        textColor = mutableStateOf(AppTheme.colors.BackGroundBase),
        starImage = mutableIntStateOf(R.drawable.ic_shape_star_full),
        isEnabled = mutableStateOf(true),
        StarImageTint.IconBrand
    )
    GettThemePreview(dark = false) {
        RatingStarComponent(state = state)
    }
}
