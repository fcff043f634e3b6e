package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.isRTL
import kotlinx.coroutines.delay
import unnamed.AppTheme
import unnamed.AccountSwitcherState

@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun AccountSwitcher(
    state: AccountSwitcherState,
    iconPadding: PaddingValues = PaddingValues(0.dp)
) {
    logRecompose("AccountSwitcher RECOMPOSE: isValid=${state.hasOptions()}, isVisible=${state.isVisible.value}, displayState=${state.displayState.value}")
    // Nothing is composed unless there are options and the switcher is visible. Leaving this
    // branch drops every remembered value below, so each new showing starts again from these
    // initial values.
    if (state.hasOptions() && state.isVisible.value) {
        val coroutineScope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp
        val screenHeight = configuration.screenHeightDp

        // Compare the measured position with the list height
        val positionCalculated = remember { mutableFloatStateOf(0f) }
        // Starts at Float.MAX_VALUE so shouldClamp stays false until the real list height has been
        // measured.
        val listHeight = remember { mutableFloatStateOf(Float.MAX_VALUE) }
        // True only once the measured position is greater than the measured list height.
        val shouldClamp = positionCalculated.value > listHeight.value

        DisposableEffect(state) {
            onDispose { }
        }

        // Show all items shortly after the switcher is expanded
        LaunchedEffect(state.displayState.value) {
            logDebug("LaunchedEffect displayState: ${state.displayState.value}")
            // The effect restarts whenever displayState changes. If it leaves Expended during the
            // 100 ms delay, this run is cancelled and selectAll never happens.
            if (state.displayState.value == DisplayState.Expended) {
                logDebug("LaunchedEffect: Expended - waiting 100ms then showAllItems")
                delay(100)
                state.selectAll()
                // Clicks stay disabled until every item has been selected after the delay.
                state.loading.value = false
                logDebug("LaunchedEffect: Expended - showAllItems complete, disableClicks=false")
            }
        }

        val selectedIndex = remember { mutableIntStateOf(0) }

        // Background animation
        val backgroundTargetAlpha = remember { mutableFloatStateOf(1f) }
        val backgroundAlpha by animateFloatAsState(
            targetValue = backgroundTargetAlpha.value,
            animationSpec = tween(300),
            label = "backgroundAlpha"
        )

        // Circle state
        val circleMorphed = remember { mutableStateOf(false) }
        val circleIconRes = remember { mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_human_person) }
        val circleTargetSize = remember { mutableStateOf(80.dp) }
        val circleSize by animateDpAsState(
            targetValue = circleTargetSize.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleSize"
        )


        // Calculate RTL-aware positioning offsets
        val isRtl = isRTL()
        // In both directions this is the end-side padding, the side the icon sits on.
        val horizontalPadding = if (isRtl) {
            iconPadding.calculateLeftPadding(LayoutDirection.Rtl)
        } else {
            iconPadding.calculateRightPadding(LayoutDirection.Ltr)
        }

        // horizontalPadding is not a key, but it comes only from iconPadding and isRtl, which are
        // keys.
        val circlePositionOffsetX = remember(screenWidth, iconPadding, density, isRtl) {
            val screenWidthPx = with(density) { screenWidth.dp.toPx() }

            // Distance from the screen center to the center of the 80 dp circle at the end edge.
            // For example, a 360 dp width at density 2 with 16 dp padding gives 360 - 32 - 80 =
            // 248 px, which becomes -248 in LTR.
            val offset = screenWidthPx / 2f -
                    with(density) { horizontalPadding.toPx() } -
                    with(density) { 0.dp.toPx() } -
                    with(density) { 80.dp.toPx() } / 2f

            // The offset is mirrored for LTR
            if (isRtl) {
                offset
            } else {
                -offset
            }
        }

        val circlePositionOffsetY = remember(iconPadding, screenHeight, density) {
            val screenHeightPx = with(density) { screenHeight.dp.toPx() }

            // For example, an 800 dp height at density 1 with 24 dp top padding gives 400 - 24 - 9
            // - 40 = 327 px. The sign does not depend on direction.
            val actualTop = screenHeightPx / 2f -
                    with(density) { iconPadding.calculateTopPadding().toPx() } -
                    with(density) { (16.dp - 7.dp).toPx() } -
                    with(density) { 80.dp.toPx() } / 2f

            actualTop
        }

        // Initial close button offsets
        val closeOffset = with(density) { screenWidth.dp.toPx() } / 2f -
                with(density) { horizontalPadding.toPx() } -
                with(density) { 0.dp.toPx() } -
                with(density) { 48.dp.toPx() } / 2f
        // Uses the same formula as the circle, but for the 48 dp close button.
        val closeStartX = if (isRtl) closeOffset else -closeOffset

        val topPadding = iconPadding.calculateTopPadding()
        val closeBottomY = with(density) { screenHeight.dp.toPx() } -
                with(density) { 60.dp.toPx() } -
                with(density) { 32.dp.toPx() }
        val closeTopY = with(density) { topPadding.toPx() } +
                with(density) { 9.dp.toPx() } +
                with(density) { 48.dp.toPx() } / 2f
        val headerOffset = with(density) { 100.dp.toPx() } - with(density) { topPadding.toPx() }
        // For example, at density 1 with an 800 dp height and 24 dp top padding: 708 - 57 - 76 -
        // (32 - 24) = 567 px.
        val closeStartY = closeBottomY - closeTopY - headerOffset -
                (with(density) { 64.dp.toPx() } / 2f - with(density) { 48.dp.toPx() } / 2f)

        // Logo morphing state
        val logoTargetOffsetX = remember { mutableFloatStateOf(0f) }
        val logoTargetOffsetY = remember { mutableFloatStateOf(0f) }
        val logoMorphed = remember { mutableStateOf(false) }
        // Until the logo's position has been measured, the close button's start offsets are
        // reused. After that, the target is the measured position minus the close button's center
        // at the top end corner.
        val logoTargetOffsetXFinal = if (logoMorphed.value) {
            val targetCenterX = if (isRtl) {
                with(density) { iconPadding.calculateLeftPadding(LayoutDirection.Rtl).toPx() } +
                        with(density) { 0.dp.toPx() } +
                        with(density) { 48.dp.toPx() } / 2f
            } else {
                with(density) { screenWidth.dp.toPx() } -
                        with(density) { iconPadding.calculateRightPadding(LayoutDirection.Ltr).toPx() } -
                        with(density) { 0.dp.toPx() } -
                        with(density) { 48.dp.toPx() } / 2f
            }
            logoTargetOffsetX.value - targetCenterX
        } else {
            closeStartX
        }
        val logoTargetOffsetYFinal = if (logoMorphed.value) {
            val targetCenterY = with(density) { iconPadding.calculateTopPadding().toPx() } +
                    with(density) { 9.dp.toPx() } +
                    with(density) { 48.dp.toPx() } / 2f
            logoTargetOffsetY.value - targetCenterY
        } else {
            closeStartY
        }

        // Close button position animation, instant until enabled
        val logoEntryOffsetX = remember { mutableFloatStateOf(closeStartX) }
        // These are seeded once from the start offsets of the first composition. Later changes to
        // closeStartX or closeStartY do not move them.
        val logoEntryOffsetY = remember { mutableFloatStateOf(closeStartY) }
        val logoAnimationEnabled = remember { mutableStateOf(false) }
        // tween(0) makes the offset jump straight to its target. It only animates over 400 ms
        // after logoAnimationEnabled becomes true.
        val logoOffsetX by animateFloatAsState(
            targetValue = logoEntryOffsetX.value,
            animationSpec = if (logoAnimationEnabled.value) {
                tween(400, easing = FastOutSlowInEasing)
            } else {
                tween(0)
            },
            label = "closeX"
        )
        val logoOffsetY by animateFloatAsState(
            targetValue = logoEntryOffsetY.value,
            animationSpec = if (logoAnimationEnabled.value) {
                tween(400, easing = FastOutSlowInEasing)
            } else {
                tween(0)
            },
            label = "closeY"
        )

        // Close button and icon size animations
        val logoIconSize = remember { mutableStateOf(64.dp) }
        val logoIconSizeAnimated by animateDpAsState(
            targetValue = logoIconSize.value,
            animationSpec = tween(400, easing = FastOutSlowInEasing),
            label = "closeButtonSize"
        )

        val closeIconSize = remember { mutableStateOf(28.dp) }
        val closeIconSizeAnimated by animateDpAsState(
            targetValue = closeIconSize.value,
            animationSpec = tween(400, easing = FastOutSlowInEasing),
            label = "closeIconSize"
        )

        val closeIconMorphProgress = remember { mutableFloatStateOf(0f) }
        val closeIconMorphProgressAnimated by animateFloatAsState(
            targetValue = closeIconMorphProgress.value,
            animationSpec = tween(400, easing = FastOutSlowInEasing),
            label = "closeIconMorphProgress"
        )

        // Circle position animation
        val circleMorphingEnabled = remember { mutableStateOf(false) }
        val circleX = remember { mutableFloatStateOf(0f) }
        val circleY = remember { mutableFloatStateOf(0f) }
        val circleXAnimated by animateFloatAsState(
            targetValue = circleX.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleX"
        )
        val circleYAnimated by animateFloatAsState(
            targetValue = circleY.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleY"
        )

        // Circle color animation
        val primaryColor = AppTheme.colors.primary
        val accentColor = AppTheme.colors.accent
        // Seeded with the theme's primary color at first composition. A later theme change does
        // not reset it.
        val circleTargetColor = remember { mutableStateOf(primaryColor) }
        val circleColorAnimated by animateColorAsState(
            targetValue = circleTargetColor.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleColor"
        )

        // The lambda is rebuilt only when state or a circle offset changes, so the colors it
        // passes are the ones from the composition that built it.
        val onAccountClick = remember(state, circlePositionOffsetX, circlePositionOffsetY) {
            { index: Int ->
                handleAccountClick(
                    circlePositionOffsetX,
                    circlePositionOffsetY,
                    primaryColor,
                    coroutineScope,
                    selectedIndex,
                    circleIconRes,
                    circleX,
                    circleY,
                    circleTargetSize,
                    circleTargetColor,
                    accentColor,
                    state,
                    circleMorphed,
                    backgroundTargetAlpha,
                    index
                )
            }
        }

        // The final offsets are keys, so once logoMorphed or the measured logo offsets change, the
        // close handler receives the current targets instead of the start offsets.
        val onCloseClick = remember(logoTargetOffsetXFinal, state, logoTargetOffsetYFinal) {
            {
                handleCloseClick(
                    coroutineScope,
                    logoTargetOffsetXFinal,
                    logoTargetOffsetYFinal,
                    state,
                    selectedIndex,
                    backgroundTargetAlpha,
                    logoAnimationEnabled,
                    logoEntryOffsetX,
                    logoEntryOffsetY,
                    logoIconSize,
                    closeIconSize,
                    closeIconMorphProgress,
                    circleMorphingEnabled
                )
            }
        }


        // Content is laid out in LTR because RTL is already handled by the signed offsets above
        // and by the isRtl flag that is passed down. Letting the layout mirror as well would flip
        // the positions a second time.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            AccountSwitcherContent(
                state = state,
                circleMorphed = circleMorphed,
                circleMorphingEnabled = circleMorphingEnabled,
                listState = listState,
                coroutineScope = coroutineScope,
                onAccountClick = onAccountClick,
                onCloseClick = onCloseClick,
                shouldClamp = shouldClamp,
                iconPadding = iconPadding,
                isRtl = isRtl,
                backgroundAlpha = backgroundAlpha,
                selectedIndex = selectedIndex,
                positionCalculated = positionCalculated,
                logoTargetOffsetX = logoTargetOffsetX,
                logoTargetOffsetY = logoTargetOffsetY,
                listHeight = listHeight,
                logoMorphed = logoMorphed,
                circleXAnimated = circleXAnimated,
                circleYAnimated = circleYAnimated,
                circleSize = circleSize,
                circleColorAnimated = circleColorAnimated,
                circleIconRes = circleIconRes,
                logoOffsetX = logoOffsetX,
                logoOffsetY = logoOffsetY,
                logoIconSizeAnimated = logoIconSizeAnimated,
                closeIconSizeAnimated = closeIconSizeAnimated,
                closeIconMorphProgressAnimated = closeIconMorphProgressAnimated,
            )
        }
    }
}
