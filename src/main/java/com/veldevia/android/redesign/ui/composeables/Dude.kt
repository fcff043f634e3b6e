/*
 * Draws a small animated figure: a 38 dp head image with a small rounded light on it, a thin stick
 * below, and a base image with a shadow, centered just above the middle of a padded, full-size
 * background. Dude reads everything from DudeState. The direction state feeds four transition
 * helpers, which lift the head and stick 50 px, dim the light to 0.6 alpha, and show a shadow at
 * twice its size while the state is an Animation in Closed mode, then move back when it leaves. A
 * separate circle state drives an endless up-and-down bounce of the light. The top and bottom
 * padding values are clamped to zero or more and converted from pixels to dp.
 */
package com.veldevia.android.redesign.ui.composeables

import android.graphics.Color
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import kotlin.math.roundToInt
import unnamed.AppTheme

/**
 * Collects five animated values from the helpers below, then lays out head, stick and base in one
 * column inside an AnimatedVisibility. The helpers are called at the top, outside
 * AnimatedVisibility, so their transitions keep running while the figure is hidden.
 */
@Composable
fun Dude(
    state: DudeState,
) {
    // Reading .value here subscribes Dude to the circle state, so a new AnimationState recomposes
    // and can switch the helper between its bouncing and its steady branch.
    val circleAnimationProgressValue by createDudeCircleAnimation(
        params = state.dudeCircleAnimationParams.value
    )
    // The remaining four helpers all take the same direction holder, so one change to it drives
    // the lift, shadow alpha, shadow scale and light alpha together.
    val animationProgressValue by createDudeTransitionAnimation(
        dudeAnimationParams = state.dudeDirectionAnimationParams
    )
    val baseAlpha by createDudeBaseAlphaAnimation(
        dudeAnimationParams = state.dudeDirectionAnimationParams
    )

    val baseScale by createDudeBaseScaleAnimation(
        dudeAnimationParams = state.dudeDirectionAnimationParams
    )

    val circleColor by createDuduCircleColorAnimation(
        dudeAnimationParams = state.dudeDirectionAnimationParams
    )

    // Negative paddings are clamped to 0. For example, a bottomPadding of -20 becomes 0 and 30
    // stays 30. The values are treated as pixels, because they are later converted with toDp.
    val bottomPadding = state.dudePaddingParams.value.bottomPadding.let { if (it > 0) it else 0 }
    val topPadding = state.dudePaddingParams.value.topPadding.let { if (it > 0) it else 0 }

    val isVisible by state.isVisible

    // The fade-in waits 300 ms and then runs 500 ms linearly, so the figure is fully opaque 800 ms
    // after isVisible turns true.
    val enterAnimation = fadeIn(
        animationSpec = tween(
            durationMillis = 500,
            delayMillis = 300,
            easing = LinearEasing
        ),
        initialAlpha = 0.0f
    )

    // The zero-length fade-out hides the figure on the same frame that isVisible turns false.
    val exitAnimation = fadeOut(
        animationSpec = tween(
            durationMillis = 0,
            delayMillis = 0,
            easing = LinearEasing
        ),
        targetAlpha = 0.0f
    )


    // AnimatedVisibility composes the content only while it is visible or animating. A hide
    // therefore removes the whole Box tree at once, because the exit takes no time.
    AnimatedVisibility(
        visible = isVisible,
        enter = enterAnimation,
        exit = exitAnimation,
    ) {
        // The current density is needed to turn the pixel paddings into dp. For example, 48 px at
        // density 2.0 gives 24.dp.
        val density: Density = LocalDensity.current
        // The padding is applied before fillMaxSize and background, so the background is painted
        // only in the area left between the top and bottom padding.
        Box(
            modifier = Modifier
                .alpha(if (state.isVisible.value) 1.0f else 0.0f)
                .padding(
                    top = with(density) { topPadding.toDp() },
                    bottom = with(density) { bottomPadding.toDp() }
                )
                .fillMaxSize()
                .background(AppTheme.colors().dudeBackground),
            contentAlignment = Alignment.TopCenter
        ) {

            // This box takes the top half of the padded area and aligns its content to the bottom
            // center, so the base of the figure sits on the vertical middle.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f),
                contentAlignment = Alignment.BottomCenter,
            ) {

                Column(
                    modifier = Modifier
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // The head gets a fixed 9 dp downward shift plus the animated lift. The offset
                    // lambda takes pixels, so a progress of 50f moves the head 50 px up. Reading
                    // the value inside the lambda defers it to placement.
                    Box(
                        modifier = Modifier
                            .absoluteOffset(y = 9.dp)
                            .offset { IntOffset(x = 0, y = -animationProgressValue.roundToInt()) }
                            .width(38.dp)
                            .height(38.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The head image fills the 38 dp box, and the light Spacer declared after
                        // it is drawn on top of it.
                        Image(
                            painter = painterResource(id = R.drawable.new_dude_matka_svg),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                        )

                        // The circle gets shorter by half of its current offset
                        val halfCircleOffset = circleAnimationProgressValue / 2
                        // Worked example: at a circle offset of -6.dp, half is -3.dp, its absolute
                        // value is 3.dp, and the height becomes 7.dp, while the light moves 6 dp
                        // up, rounded to pixels. At +4.dp the height is 8.dp.
                        Spacer(
                            modifier = Modifier
                                .offset { IntOffset(x = 0, y = circleAnimationProgressValue.roundToPx()) }
                                .width(10.dp)
                                .height(10.dp - if (halfCircleOffset <= 0.dp) halfCircleOffset * -1 else halfCircleOffset)
                                .alpha(circleColor)
                                .background(
                                    color = ComposeColor(Color.parseColor("#f9f9f9")),
                                    shape = RoundedCornerShape(4.dp)
                                )
                        )
                    }

                    // The stick uses the same negative progress offset as the head, so the two
                    // rise and fall together. Its fixed 7 dp shift keeps it tucked under the head.
                    Spacer(
                        modifier = Modifier
                            .absoluteOffset(y = 7.dp)
                            .offset { IntOffset(x = 0, y = -animationProgressValue.roundToInt()) }
                            .width(4.dp)
                            .height(18.dp)
                            .background(
                                color = AppTheme.colors().dudeStick,
                                shape = RoundedCornerShape(bottomStart = 10.dp, bottomEnd = 10.dp)
                            )
                    )

                    // The base image and the shadow share one centered box, so the shadow is
                    // layered exactly over the 10 by 6 dp base.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .absoluteOffset(y = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_dude_base_small),
                            contentDescription = "",
                            modifier = Modifier
                                .width(10.dp)
                                .height(6.dp),
                        )
                        // The scale works on the drawn layer and does not change layout size. At
                        // baseScale 2.0 the shadow draws at 20 by 12 dp around the same center,
                        // while its alpha comes from the base-alpha helper.
                        Image(
                            painter = painterResource(id = R.drawable.ic_matka_shadow_big),
                            contentDescription = "",
                            modifier = Modifier
                                .scale(baseScale)
                                .width(10.dp)
                                .height(6.dp)
                                .alpha(baseAlpha),
                        )
                    }
                }

            }
        }


    }
}

@Preview
@Composable
private fun PreviewDude(
) {
    Dude(
        DudeState()
    )
}

/**
 * Returns the shadow alpha: 1.0 while the direction state is an Animation in Closed mode, and 0.0
 * otherwise.
 */
@Composable
private fun createDudeBaseAlphaAnimation(
    dudeAnimationParams: MutableState<AnimationState2>,
): State<Float> {

    // The transition is keyed on the MutableState holder itself. Both the spec lambda and the
    // target lambda read its current value, so reads inside them see the latest state.
    val animationTransition: Transition<MutableState<AnimationState2>> =
        updateTransition(dudeAnimationParams, label = "DudeBaseAlpha")

    // Inside a Segment, targetState is the state being entered. Entering Closed therefore uses 200
    // ms, and entering any other Animation direction uses 300 ms.
    val animationSpecFactory: @Composable Transition.Segment<MutableState<AnimationState2>>.() -> FiniteAnimationSpec<Float> =
        {
            val animationState2 = targetState.value

            when (animationState2) {
                is AnimationState2.Animation -> {
                    when (animationState2.animationDirection) {
                        is AnimationMode.Closed -> {
                            tween(durationMillis = 200, easing = LinearEasing)
                        }

                        else -> {
                            tween(durationMillis = 300, easing = LinearEasing)
                        }
                    }
                }

                else -> {
                    // A zero-length tween makes the value snap to its new target on the next
                    // frame.
                    tween(durationMillis = 0)
                }
            }
        }


    // Maps each state to a target value. The transition then animates from the current value to
    // that target with the spec chosen above.
    val baseAlpha = animationTransition.animateFloat(
        transitionSpec = animationSpecFactory,
        label = "BaseAlphaAnimation"
    ) { state ->
        val animationState2 = state.value
        // The base shadow is visible only while Closed. It fades in over 200 ms, fades out over
        // 300 ms, and snaps instantly for states other than Animation.
        if (animationState2 is AnimationState2.Animation && animationState2.animationDirection == AnimationMode.Closed) {
            1.0f
        } else {
            0.0f
        }
    }

    return baseAlpha
}

/**
 * Returns the shadow scale: 2.0 while the direction state is an Animation in Closed mode, and 1.0
 * otherwise.
 */
@Composable
private fun createDudeBaseScaleAnimation(
    dudeAnimationParams: MutableState<AnimationState2>,
): State<Float> {

    // The cast is done after the is-check on the same value read, so it matches the branch that
    // was tested.
    val targetValue = if (dudeAnimationParams.value is AnimationState2.Animation &&
        (dudeAnimationParams.value as AnimationState2.Animation).animationDirection is AnimationMode.Closed
    ) {
        2.0f
    } else {
        1.0f
    }

    // The spec follows the state being entered. Entering Closed takes 200 ms, leaving it takes 300
    // ms, and states other than Animation jump with no animation.
    val animationSpec: FiniteAnimationSpec<Float> = when (dudeAnimationParams.value) {
        is AnimationState2.Animation -> {
            when ((dudeAnimationParams.value as AnimationState2.Animation).animationDirection) {
                is AnimationMode.Closed -> {
                    tween(
                        durationMillis = 200,
                        easing = LinearEasing,
                    )
                }

                else -> {
                    tween(
                        durationMillis = 300,
                        easing = LinearEasing,
                    )
                }
            }
        }

        else -> tween(durationMillis = 0, easing = LinearEasing)
    }

    // When the target changes mid-animation, animateFloatAsState continues from the value it has
    // reached. For example, leaving Closed at scale 1.6 animates down to 1.0 over 300 ms.
    val baseScale = animateFloatAsState(
        targetValue = targetValue,
        animationSpec = animationSpec,
    )

    return baseScale
}


/**
 * Returns the vertical offset of the light, bouncing while params is an Animation and steady at
 * 0.dp otherwise.
 */
@Composable
private fun createDudeCircleAnimation(params: AnimationState): State<Dp> {
    // Each branch of the when assigns this exactly once before it is returned.
    var animationProgressValue: State<Dp>
    when (params) {
        is AnimationState.Animation -> {
            // The infinite transition exists only while params is Animation. Leaving that branch
            // drops it, and coming back restarts the bounce from initialValue.
            val infiniteTransition = rememberInfiniteTransition()
            // Reverse repeat goes from initialValue to targetValue in 500 ms and back again in 500
            // ms, so one full bounce takes 1000 ms. For example, 0.dp to -8.dp lifts the light 8
            // dp and shortens it by up to 4 dp.
            animationProgressValue = infiniteTransition.animateValue(
                initialValue = params.initialValue,
                targetValue = params.targetValue,
                typeConverter = Dp.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(500, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
            )

        }

        else -> {
            // Any state other than Animation holds the circle at a steady 0.dp, with no offset
            // and full height.
            animationProgressValue = rememberUpdatedState(0.dp)
        }
    }

    return animationProgressValue
}

/**
 * Returns the lift in pixels for the head and stick: 50f while the direction state is an Animation
 * in Closed mode, and 0f otherwise.
 */
@Composable
private fun createDudeTransitionAnimation(
    dudeAnimationParams: MutableState<AnimationState2>,
): State<Float> {

    val animationTransition: Transition<MutableState<AnimationState2>> =
        updateTransition(dudeAnimationParams, label = "dudeTransition")

    // Entering Closed rises linearly in 200 ms. Entering any other Animation direction falls back
    // with a medium-bouncy spring, which can overshoot past 0 and briefly push the head below its
    // rest position.
    val animationSpec: @Composable Transition.Segment<MutableState<AnimationState2>>.() -> FiniteAnimationSpec<Float> =
        {
            when (targetState.value) {
                is AnimationState2.Animation -> {
                    when ((targetState.value as AnimationState2.Animation).animationDirection) {
                        AnimationMode.Closed -> tween(
                            durationMillis = 200,
                            easing = LinearEasing
                        )

                        else -> spring(
                            dampingRatio = Spring.DampingRatioMediumBouncy,
                            stiffness = Spring.StiffnessMediumLow,
                        )
                    }
                }

                else -> {
                    // For states other than Animation, the lift snaps to its target immediately.
                    tween(durationMillis = 0)
                }
            }

        }


    // The target is recomputed from the holder's current value on each recomposition.
    val animationProgressValue = animationTransition.animateFloat(
        transitionSpec = animationSpec,
        label = "DudeTransitionAnimation"
    ) { state ->
        if (state.value is AnimationState2.Animation && (state.value as AnimationState2.Animation).animationDirection == AnimationMode.Closed) {
            50.0f
        } else {
            0.0f
        }
    }


    return animationProgressValue
}


/**
 * Returns the alpha of the light: 0.6 while the direction state is an Animation in Closed mode,
 * and 1.0 otherwise. The timing is 200 ms into Closed, 300 ms out, and instant for other states.
 */
@Composable
private fun createDuduCircleColorAnimation(
    dudeAnimationParams: MutableState<AnimationState2>,
): State<Float> {

    val animationTransition: Transition<MutableState<AnimationState2>> =
        updateTransition(dudeAnimationParams, label = "DuduCircleColor")

    val animationSpec: @Composable Transition.Segment<MutableState<AnimationState2>>.() -> FiniteAnimationSpec<Float> =
        {
            when (targetState.value) {
                is AnimationState2.Animation -> {
                    when ((targetState.value as AnimationState2.Animation).animationDirection) {
                        is AnimationMode.Closed -> {
                            tween(
                                durationMillis = 200,
                                easing = LinearEasing
                            )
                        }

                        else -> {
                            tween(
                                durationMillis = 300,
                                easing = LinearEasing
                            )
                        }
                    }
                }

                else -> {
                    tween(durationMillis = 0)
                }
            }
        }


    // The result is used as the alpha of the light Spacer, so the light is dimmed rather than
    // recolored.
    val animationProgressValue = animationTransition.animateFloat(
        transitionSpec = animationSpec,
        label = "DuduCircleColorAnimation"
    ) { state ->
        if (state.value is AnimationState2.Animation && (state.value as AnimationState2.Animation).animationDirection == AnimationMode.Closed) {
            0.6f
        } else {
            1.0f
        }
    }


    return animationProgressValue
}
