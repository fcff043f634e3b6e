package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.shadow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.ItemCornerRadius

/**
 * One selectable account row whose size, corner radii, padding and text animate on selection.
 */
@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun AccountSwitcherOption(
    switcherState: AccountSwitcherState,
    optionState: AccountOption,
    initialRoundedCornerShape: ItemCornerRadius,
    showDivider: Boolean,
    scope: CoroutineScope,
    animationPhase: Int = 0, // 0: Static, 1: Animating
    onPhaseChanged: (Int) -> Unit = {},
    onOptionClicked: () -> Unit
) {
    // Logs only while animating, to keep static recompositions quiet.
    if (animationPhase != 0) {
        logRecompose("AccountSwitcherOption RECOMPOSE: id=${optionState.id}, animationPhase=$animationPhase, isSelected=${optionState.isSelected.value}")
    }

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val showText = remember { mutableStateOf(true) }
    // Screen width minus 40dp, e.g. 360dp gives 320dp. targetWidth below captures this value only
    // at first composition.
    val itemWidth = remember (configuration.screenWidthDp) {
        (configuration.screenWidthDp - 40).dp
    }

    // Physics values
    val itemPositionY = remember { mutableFloatStateOf(0f) }

    // A damping ratio below 1 gives a small overshoot when landing. 400 matches
    // Spring.StiffnessMediumLow.
    val springSpray = spring<Float>(dampingRatio = 0.85f, stiffness = 400f)

    // Vertical offset of the item while animating
    val targetOffsetY = remember { mutableFloatStateOf(0f) }
    val offsetY = animateFloatAsState(
        targetValue = targetOffsetY.floatValue,
        animationSpec = springSpray,
        label = "itemOffsetY"
    )

    // Background fade out
    val targetAlpha = remember { mutableFloatStateOf(1f) }
    val itemAlpha = animateFloatAsState(
        targetValue = targetAlpha.floatValue,
        animationSpec = tween(200),
        label = "itemAlpha"
    )

    // Size animations (Width and Height)
    val targetWidth = remember { mutableStateOf(itemWidth) }
    val widthSize = animateDpAsState(
        targetValue = targetWidth.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "itemWidth"
    )

    // Starting height. When selected, the row animates from this to 80dp.
    val targetHeight = remember { mutableStateOf(100.dp) }
    val heightSize = animateDpAsState(
        targetValue = targetHeight.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "itemHeight"
    )

    val cornerAnimSpec = tween<Dp>(300, easing = FastOutSlowInEasing)

    val targetTopStartRadius =
        remember { mutableStateOf(initialRoundedCornerShape.topStart) }
    val targetTopEndRadius = remember { mutableStateOf(initialRoundedCornerShape.topEnd) }
    val targetBottomStartRadius =
        remember { mutableStateOf(initialRoundedCornerShape.bottomStart) }
    val targetBottomEndRadius =
        remember { mutableStateOf(initialRoundedCornerShape.bottomEnd) }

    val topStart = animateDpAsState(
        targetValue = targetTopStartRadius.value,
        animationSpec = cornerAnimSpec,
        label = "topStart"
    )
    val topEnd = animateDpAsState(
        targetValue = targetTopEndRadius.value,
        animationSpec = cornerAnimSpec,
        label = "topEnd"
    )
    val bottomStart = animateDpAsState(
        targetValue = targetBottomStartRadius.value,
        animationSpec = cornerAnimSpec,
        label = "bottomStart"
    )
    val bottomEnd = animateDpAsState(
        targetValue = targetBottomEndRadius.value,
        animationSpec = cornerAnimSpec,
        label = "bottomEnd"
    )

    // Reading the state here recomposes on a selection change, which restarts the effect above
    // with the new key.
    val isSelected = optionState.isSelected.value

    // Internal animations for Content (Centering)
    val targetIconSize = remember { mutableStateOf(32.dp) }
    // At 150ms, the icon and text settle while the 300ms size and corner tweens are only halfway
    // done.
    val iconSize = animateDpAsState(
        targetValue = targetIconSize.value,
        animationSpec = tween(150, easing = FastOutSlowInEasing), // Faster (150ms)
        label = "iconSize"
    )

    val targetPaddingStart = remember { mutableStateOf(28.dp) }
    val targetPaddingEnd = remember { mutableStateOf(24.dp) }
    val paddingStart = animateDpAsState(
        targetValue = targetPaddingStart.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "paddingStart"
    )
    val paddingEnd = animateDpAsState(
        targetValue = targetPaddingEnd.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "paddingEnd"
    )

    // Text Fade and Weight Takeover animations
    val targetTextAlpha = remember { mutableFloatStateOf(1f) }
    // Text fades out before the container finishes shrinking, so clipped text is not seen
    // mid-morph.
    val textAlpha = animateFloatAsState(
        targetValue = targetTextAlpha.floatValue,
        animationSpec = tween(150), // Much Faster (150ms)
        label = "textAlpha"
    )

    val targetTextWeight = remember { mutableFloatStateOf(1f) }
    val textWeight = animateFloatAsState(
        targetValue = targetTextWeight.floatValue,
        animationSpec = tween(150), // Much Faster (150ms)
        label = "textWeight"
    )

    // Shadow/Elevation animation
    val targetShadowBlur = remember { mutableStateOf(0.dp) }
    val shadowBlur = animateDpAsState(
        targetValue = targetShadowBlur.value,
        animationSpec = tween(150), // Much Faster (150ms)
        label = "shadowBlur"
    )

    // Track if tap selection was already triggered
    val isAutoSelectTriggered = remember { mutableStateOf(false) }

    // Restarts whenever the phase or the selection changes. Only phase 1 sets targets, and nothing
    // here restores them when the phase returns to 0.
    LaunchedEffect(animationPhase, isSelected) {
        if (animationPhase == 1) {
            // Converted with the current density so it matches the pixel position reported by
            // onGloballyPositioned.
            val screenHeightPx = with(density) { screenHeight.dp.toPx() }
            // Uses a fixed 50dp, not the animated height of the item.
            val itemHeightPx = with(density) { 50.dp.toPx() }

            // Move the item toward the screen centre, damped by this factor
            val landingFactor = 0.7f
            // Example: a 800dp screen at density 2 is 1600px. For an item at y = 400px, with 50dp
            // = 100px: (800 − 400 − 100) × 0.7 = 210px downward. The position is read once per
            // launch, so later moves of the item do not retarget it.
            val targetY = (screenHeightPx / 2f - itemPositionY.floatValue - itemHeightPx) * landingFactor

            targetOffsetY.floatValue = targetY

            if (isSelected) {
                // Phase 1: Start Shrink & Morph (at landing position)
                // Content disappears immediately
                targetTextAlpha.floatValue = 0f
                targetTextWeight.floatValue = 0f
                targetShadowBlur.value = 8.dp // Elevate while selected

                // An 80dp square with 40dp corners on every side is a circle.
                targetWidth.value = 80.dp
                targetHeight.value = 80.dp

                // Morph corners: Circle when selected!
                targetTopStartRadius.value = 40.dp
                targetTopEndRadius.value = 40.dp
                targetBottomStartRadius.value = 40.dp
                targetBottomEndRadius.value = 40.dp

                targetIconSize.value = 24.dp
                targetPaddingStart.value = 28.dp
                // 28 + 24 (icon) + 28 = 80dp, the width the container shrinks to.
                targetPaddingEnd.value = 28.dp
            } else {
                // Fade out non-selected items
                targetAlpha.floatValue = 0f
                targetTextAlpha.floatValue = 0f
            }
        }
    }

    // Precompute radius state values
    val currentTopStart = topStart.value
    val currentTopEnd = topEnd.value
    val currentBottomStart = bottomStart.value
    val currentBottomEnd = bottomEnd.value

    // Click handling
    val handleItemClick = remember(optionState.id, switcherState, optionState.iconRes) {
        {
            // Hides the divider at once, before the phase change reaches this composable.
            isAutoSelectTriggered.value = true
            // While isSwitching is true, the auto-select block below cannot fire again.
            switcherState.isSwitching.value = true

            // Round all corners while the item morphs
            targetTopStartRadius.value = 40.dp
            targetTopEndRadius.value = 40.dp
            targetBottomStartRadius.value = 40.dp
            targetBottomEndRadius.value = 40.dp

            // The phase is raised before onOptionClicked runs. That call is launched on the scope,
            // so it runs after this handler returns.
            onPhaseChanged(1)
            scope.launch {
                onOptionClicked.invoke()
            }
        }
    }

    // Auto-select the selected option once when the switcher requests it
    if (isSelected && switcherState.shouldAutoSelect.value && !switcherState.isSwitching.value) {
        logDebug("AccountSwitcherOption: AUTO-SELECT triggered for id=${optionState.id}")
        LaunchedEffect(Unit) {
            handleItemClick()
            switcherState.shouldAutoSelect.value = false
        }
    }

    // The graphicsLayer alpha and translation do not change layout, so neighbouring rows keep
    // their places while this one moves or fades.
    Box(
        modifier = Modifier
            .graphicsLayer(
                alpha = itemAlpha.value,
                translationY = offsetY.value
            )
            .onGloballyPositioned { coordinates -> itemPositionY.floatValue = coordinates.positionInWindow().y },
        contentAlignment = Alignment.TopStart
    ) {
        // RoundedCornerShape takes bottomEnd before bottomStart, hence this argument order.
        val itemShape =
            RoundedCornerShape(
                currentTopStart,
                currentTopEnd,
                currentBottomEnd,
                currentBottomStart,
            )

        val backgroundColor =
            if (isPressed) AppTheme.colors.backgroundPressed else AppTheme.colors.background

        Box(
            modifier = Modifier
                .width(widthSize.value)
                .height(heightSize.value)
                .then(
                    if (shadowBlur.value > 0.dp) {
                        // Applied before background and clip, so the clip does not cut off the
                        // shadow. At 0dp blur no shadow modifier is added.
                        Modifier.shadow(itemShape, LocalContext.current, false, shadowBlur.value)
                    } else {
                        Modifier
                    }
                )
                .background(
                    color = backgroundColor,
                    shape = itemShape
                )
                .clip(itemShape)
                .clickable(
                    // Disable clickable during animation
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = switcherState.isClickable && animationPhase == 0,
                    onClick = {
                        handleItemClick()
                    }
                )
            ,
            contentAlignment = Alignment.TopStart
        ) {
            // Content Container
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Icon Container
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterVertically)
                        ,
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = paddingStart.value, end = paddingEnd.value),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = optionState.iconRes),
                            contentDescription = optionState.title.toCharSequence(LocalContext.current),
                            modifier = Modifier
                                .size(iconSize.value)
                        )
                    }
                }

                // Compose rejects a weight of zero or less. Below 0.01 the column drops to zero
                // width instead.
                val textModifier = if (textWeight.value > 0.01f) {
                    Modifier.weight(textWeight.value)
                } else {
                    Modifier.width(0.dp)
                }

                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .then(textModifier)
                        .align(Alignment.CenterVertically)
                        .graphicsLayer(alpha = textAlpha.value),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        optionState.title.toCharSequence(LocalContext.current),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(bottom = 4.dp),
                        color = AppTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = AppTheme.typography.title
                    )

                    // Read from state, so a new subtitle recomposes this text.
                    val subtext = optionState.subtitle.value
                        .toCharSequence(LocalContext.current)

                    Text(
                        subtext,
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            ,
                        color = AppTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = AppTheme.typography.subtitle
                    )
                }

                // Fades with the text but keeps its 24dp width during the shrink.
                Spacer(
                    modifier = Modifier
                        .width(24.dp)
                        .graphicsLayer(alpha = textAlpha.value),
                )

                // The check mark and its trailing spacer appear only on the selected row.
                if(optionState.isSelected.value) {
                    AnimatedVisibility(
                        visible = showText.value,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .graphicsLayer(alpha = textAlpha.value),
                        exit = fadeOut(TweenSpec(100))
                    ) {
                        Image(
                            painterResource(R.drawable.ic_check),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterVertically)
                        )
                    }

                    Spacer(
                        modifier = Modifier
                            .width(28.dp)
                            .graphicsLayer(alpha = textAlpha.value),
                    )
                }

            }

            if (showDivider) {
                // Hidden during any animation and once a tap or auto-select has started, so it
                // does not show under the morphing item.
                val dividerAlpha = if (animationPhase != 0 || isAutoSelectTriggered.value) 0f else 1f // Divider visibility control
                HorizontalDivider(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(start = 24.dp)
                        .graphicsLayer(alpha = dividerAlpha),
                    thickness = 1.dp,
                    color = AppTheme.colors.divider
                )
            }
        }
    }
}
