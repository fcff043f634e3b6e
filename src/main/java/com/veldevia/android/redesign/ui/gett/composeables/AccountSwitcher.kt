/*
 * Builds a full-screen Compose account picker whose rows shrink into a circle when chosen, along
 * with the collapsed circular button that opens it and a close button. AccountSwitcher owns the
 * shared animation state as remembered targets, each read back through an animate*AsState value.
 * It also turns screen size, density, icon padding and layout direction into pixel offsets, then
 * passes both down under a forced left-to-right layout. OptionsList draws a title, a header and
 * one AccountSwitcherOption per account in a LazyColumn, staggering their entry unless
 * LocalShouldAnimateIntro is false. A row click sets the state's loading flag, moves that row to
 * phase 1 and runs its click callback in the given coroutine scope. AccountSwitcherBody stacks a
 * background, the list, a close button and two icon overlays, picked by an integer stage.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountOption
import unnamed.AccountOption as PagerOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.ItemCornerRadius
import kotlinx.coroutines.CoroutineScope as SwitcherScope


/** A three-argument callback (the dx, dy and scale of a drag). */
private typealias TriFunction<A, B, C, R> = (A, B, C) -> R

/**
 * OptionsList reads this to choose between the staggered slide-and-fade row entry and
 * EnterTransition.None, and AccountSwitcherAnimatedContent provides false for its subtree. Because
 * it is a static local, changing the provided value recomposes the whole subtree under the
 * provider, not just the places that read it.
 */
val LocalShouldAnimateIntro: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

/**
 * Plain Int values rather than Dp, so code that uses them has to apply .dp itself.
 */
const val ACCOUNT_SWITCHER_SIDE_PADDING = 16
const val ACCOUNT_SWITCHER_TOP_PADDING = 6

// Logging configuration
private const val ENABLE_LOGGING = false
private const val LOG_TAG = "AccountSwitcher"

// Recomposition logging
private const val ENABLE_RECOMPOSE_LOGGING = false

// Component dimensions
private const val CLOSE_BUTTON_SIZE = 64
private const val CLOSE_BUTTON_ICON_SIZE = 28
private const val CLOSE_BUTTON_CONTAINER_TOP_PADDING = 100
private const val CLOSE_BUTTON_CONTAINER_BOTTOM_PADDING = 60

private const val CIRCLE_BUTTON_END_PADDING = 0
private const val CIRCLE_BUTTON_ICON_SIZE = 24
private const val CIRCLE_BUTTON_TOP_PADDING = 9

private const val COLLAPSED_BUTTON_ICON_SIZE = 24

private const val FOOTER_HEIGHT_EDIT_MODE = 200
private const val FOOTER_HEIGHT_NOT_EDIT_MODE = 20

private const val HEADER_ELEVATION = 10
private const val HEADER_TITLE_BOTTOM_PADDING = 8
private const val HEADER_TITLE_TOP_PADDING = 52

/**
 * The same 0.7 factor appears as landingFactor in AccountSwitcherOption, where it shortens the
 * distance a row travels toward the screen centre.
 */
private const val ITEM_CENTER_OFFSET_FACTOR = 0.7f
private const val ITEM_CHECKMARK_SIZE = 24
private const val ITEM_CORNER_RADIUS = 12
private const val ITEM_DEFAULT_HEIGHT = 100
private const val ITEM_DIVIDER_PADDING_START = 24
private const val ITEM_DIVIDER_THICKNESS = 1
private const val ITEM_ICON_SIZE_DEFAULT = 32
private const val ITEM_ICON_SIZE_MORPHED = 24
private const val ITEM_PADDING_END_DEFAULT = 24
private const val ITEM_PADDING_START_DEFAULT = 28
private const val ITEM_SPACER_AFTER_CHECKMARK = 28
private const val ITEM_SPACER_AFTER_PRIVATE = 16
private const val ITEM_SPACER_AFTER_TEXT = 24
private const val ITEM_TITLE_BOTTOM_PADDING = 4

private const val LIST_CONTENT_PADDING_BOTTOM_DEFAULT = 20
private const val LIST_CONTENT_PADDING_BOTTOM_WITH_GRADIENT = 150
private const val LIST_CONTENT_PADDING_END_COLLAPSED = 8
private const val LIST_CONTENT_PADDING_END_DEFAULT = 16
private const val LIST_CONTENT_PADDING_START = 16
private const val LIST_CONTENT_PADDING_TOP_COLLAPSED = 62
private const val LIST_CONTENT_PADDING_TOP_DEFAULT = 104
private const val LIST_CORNER_RADIUS = 12

/**
 * The selected row shrinks to an 80dp square, and its 40dp corner radius (half of 80) makes it a
 * full circle. AccountSwitcher's circle also starts at 80dp.
 */
private const val SELECTED_ITEM_CIRCLE_SIZE = 80
private const val SHADOW_BLUR_PRESSED = 0
private const val SHADOW_BLUR_SIZE = 8

const val MENU_BACK_SIDE_PADDING = 8

private const val DELAY_CLOSE_ANIMATION_START = 50L

// Spring animation
private const val SPRING_DAMPING_RATIO = 0.85f
/**
 * Matches the spring that moves a row vertically in AccountSwitcherOption. A damping ratio below 1
 * lets the row overshoot slightly before it settles.
 */
private const val SPRING_STIFFNESS = 400f

// Durations
private const val ANIMATION_DURATION_BACKGROUND_FADE = 300
/**
 * The text fade takes 150ms, and the text weight, shadow blur and icon size use the same 150ms. A
 * selected row's content is therefore gone within half of the 300ms the row needs to shrink.
 */
private const val ANIMATION_DURATION_TEXT_ALPHA = 150
private const val ANIMATION_DURATION_CIRCLE_MOVE = 300
private const val ANIMATION_DURATION_MODAL = 300
private const val ANIMATION_DURATION_SELECTION_CHECKMARK = 100
/**
 * The close button's travel time. Its size, icon size and morph progress use a 400ms literal too,
 * so all four finish together.
 */
private const val ANIMATION_DURATION_CLOSE_MOVE = 400

// Delays
private const val DELAY_PHASE_1_MORPH = 350L
/**
 * Added in order, the four phase delays come to 350 + 50 + 350 + 50 = 800ms.
 */
private const val DELAY_PHASE_2_PAUSE = 50L
private const val DELAY_PHASE_3_MOVE = 350L
private const val DELAY_PHASE_COMPLETE = 50L

private const val DELAY_ITEM_SELECTION_CHECKMARK = 200L

private const val ITEM_CENTER_OFFSET_PADDING = 50

// Initial item animation
private const val ANIMATION_DURATION_ITEM_INTRO = 500
private const val ANIMATION_DURATION_ITEM_ALPHA = 200
private const val ANIMATION_DURATION_ITEM_EXIT = 250
/**
 * Each row's entry lasts 500ms and starts after its index times 50ms. With 11 options the last
 * row, index 10, starts at 500ms and finishes at 1000ms.
 */
private const val DELAY_ITEM_INTRO_PER_INDEX = 50

/**
 * The wait AccountSwitcher's displayState effect takes before calling selectAll and clearing
 * loading.
 */
private const val DELAY_EXPAND_SHOW_ALL = 100L

/**
 * Matches the 40dp taken off the screen width for a row: a 400dp-wide screen gives 360dp rows.
 */
private const val SCREEN_WIDTH_ITEM_MARGIN = 40

// scrolling threshold
private const val LIST_SCROLL_THRESHOLD_ITEMS = 5

/**
 * Draws nothing unless the state has options and isVisible is true. All animation state lives
 * here, and the two click handlers are built from it; everything is then handed to
 * AccountSwitcherContent. The lint suppression covers reading screenWidthDp and screenHeightDp
 * from LocalConfiguration.
 */
@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun AccountSwitcher(
    state: AccountSwitcherState,
    iconPadding: PaddingValues = PaddingValues(0.dp)
) {
    // logRecompose and logDebug have empty bodies, but Kotlin builds their arguments before the
    // call. These message templates, including the state.hasOptions() call, are therefore still
    // evaluated every time.
    logRecompose("AccountSwitcher RECOMPOSE: isValid=${state.hasOptions()}, isVisible=${state.isVisible.value}, displayState=${state.displayState.value}")
    // When this condition turns false, every remembered value below leaves the composition.
    // Reopening the switcher then starts every animation from its initial value.
    if (state.hasOptions() && state.isVisible.value) {
        val coroutineScope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        // Screen sizes come in dp from the Configuration and are converted to pixels with the
        // current density in the offset maths below.
        val screenWidth = configuration.screenWidthDp
        val screenHeight = configuration.screenHeightDp

        // Compare the measured position with the list height
        val positionCalculated = remember { mutableFloatStateOf(0f) }
        // Starts at Float.MAX_VALUE so that shouldClamp stays false until a real list height has
        // been written.
        val listHeight = remember { mutableFloatStateOf(Float.MAX_VALUE) }
        // For example, a measured position of 900f against a list height of 800f gives true. The
        // default MAX_VALUE height gives false for any finite position.
        val shouldClamp = positionCalculated.value > listHeight.value

        DisposableEffect(state) {
            onDispose { }
        }

        // Show all items shortly after the switcher is expanded
        LaunchedEffect(state.displayState.value) {
            logDebug("LaunchedEffect displayState: ${state.displayState.value}")
            // The effect restarts each time displayState changes. If it changes again within the
            // 100ms delay, the coroutine is cancelled and neither selectAll nor the loading reset
            // runs.
            if (state.displayState.value == DisplayState.Expended) {
                logDebug("LaunchedEffect: Expended - waiting 100ms then showAllItems")
                delay(DELAY_EXPAND_SHOW_ALL)
                state.selectAll()
                // Setting loading back to false re-enables the auto-select path in
                // AccountSwitcherOption, which only fires while loading is false.
                state.loading.value = false
                logDebug("LaunchedEffect: Expended - showAllItems complete, disableClicks=false")
            }
        }

        // One index holder shared by both click handlers and the content. It starts at 0.
        val selectedIndex = remember { mutableIntStateOf(0) }

        // Background animation
        val backgroundTargetAlpha = remember { mutableFloatStateOf(1f) }
        // backgroundAlpha follows backgroundTargetAlpha over 300ms. The target holder is handed to
        // both click handlers.
        val backgroundAlpha by animateFloatAsState(
            targetValue = backgroundTargetAlpha.value,
            animationSpec = tween(ANIMATION_DURATION_BACKGROUND_FADE),
            label = "backgroundAlpha"
        )

        // Circle state
        val circleMorphed = remember { mutableStateOf(false) }
        // The circle starts as the person drawable at 80dp in the primary colour.
        // handleAccountClick receives the holders for icon, size and colour.
        val circleIconRes = remember { mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_human_person) }
        val circleTargetSize = remember { mutableStateOf(80.dp) }
        // Size and colour animate over 300ms with FastOutSlowInEasing, the same as
        // ANIMATION_DURATION_CIRCLE_MOVE used for position. Changes to all three that are made
        // together therefore finish together.
        val circleSize by animateDpAsState(
            targetValue = circleTargetSize.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleSize"
        )


        // Calculate RTL-aware positioning offsets
        val isRtl = isRTL()
        // Only the padding on the collapsed icon's side matters: left under RTL, right under LTR.
        // calculateLeftPadding and calculateRightPadding take an explicit direction so that start
        // and end values resolve correctly.
        val horizontalPadding = if (isRtl) {
            iconPadding.calculateLeftPadding(LayoutDirection.Rtl)
        } else {
            iconPadding.calculateRightPadding(LayoutDirection.Ltr)
        }

        // Horizontal distance from the screen centre to the 80dp circle's centre, negated for LTR
        // so the circle sits on the right. Example at density 2 on a 400dp screen with 16dp
        // padding: 800/2 - 32 - 0 - 160/2 = 288, giving -288 under LTR.
        val circlePositionOffsetX = remember(screenWidth, iconPadding, density, isRtl) {
            val screenWidthPx = with(density) { screenWidth.dp.toPx() }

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

        // Vertical offset of the circle from the screen middle. At density 2, an 800dp height with
        // 24dp top padding gives 1600/2 - 48 - 18 (the 9dp from 16dp - 7dp) - 80 = 654.
        val circlePositionOffsetY = remember(iconPadding, screenHeight, density) {
            val screenHeightPx = with(density) { screenHeight.dp.toPx() }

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
        // The close button's start X, measured from the screen centre to a 48dp button on the
        // icon's side. At density 2 with a 400dp width and 16dp padding it is 400 - 32 - 48 = 320,
        // giving -320 under LTR. These values are recomputed on every recomposition instead of
        // being remembered.
        val closeStartX = if (isRtl) closeOffset else -closeOffset

        val topPadding = iconPadding.calculateTopPadding()
        // The 60dp matches CloseButton's bottom padding and the 32dp is half its 64dp button. At
        // density 2 with an 800dp height this gives 1600 - 120 - 64 = 1416.
        val closeBottomY = with(density) { screenHeight.dp.toPx() } -
                with(density) { 60.dp.toPx() } -
                with(density) { 32.dp.toPx() }
        // The centre of the 48dp collapsed button below CircleButton's 9dp top padding. With a
        // 24dp top padding at density 2 this is 48 + 18 + 48 = 114.
        val closeTopY = with(density) { topPadding.toPx() } +
                with(density) { 9.dp.toPx() } +
                with(density) { 48.dp.toPx() } / 2f
        // The 100dp matches CloseButton's top padding, reduced by the inset. With a 24dp inset at
        // density 2 this is 200 - 48 = 152.
        val headerOffset = with(density) { 100.dp.toPx() } - with(density) { topPadding.toPx() }
        // Continuing the example, the last term is half the size difference between the 64dp and
        // 48dp buttons: 64 - 48 = 16px. So closeStartY = 1416 - 114 - 152 - 16 = 1134.
        val closeStartY = closeBottomY - closeTopY - headerOffset -
                (with(density) { 64.dp.toPx() } / 2f - with(density) { 48.dp.toPx() } / 2f)

        // Logo morphing state
        val logoTargetOffsetX = remember { mutableFloatStateOf(0f) }
        val logoTargetOffsetY = remember { mutableFloatStateOf(0f) }
        val logoMorphed = remember { mutableStateOf(false) }
        // Once logoMorphed is true, the X target is the reported logo X minus the collapsed
        // button's centre. Under LTR at density 2 on a 400dp screen with 16dp right padding, that
        // centre is 800 - 32 - 48 = 720, so a logo X of 100 gives -620. Before that, closeStartX
        // is used.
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
        // The same rule for Y. The reported logo Y minus (top padding + 9dp + 24dp); with a 24dp
        // inset at density 2, a logo Y of 300 gives 300 - 114 = 186.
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
        // remember keeps only the first closeStartX and closeStartY. Later changes to screen size
        // or padding do not move these entry offsets unless something writes them.
        val logoEntryOffsetY = remember { mutableFloatStateOf(closeStartY) }
        val logoAnimationEnabled = remember { mutableStateOf(false) }
        // tween(0) makes the offset jump straight to its target while logoAnimationEnabled is
        // false. Once it is true, each target change takes 400ms.
        val logoOffsetX by animateFloatAsState(
            targetValue = logoEntryOffsetX.value,
            animationSpec = if (logoAnimationEnabled.value) {
                tween(ANIMATION_DURATION_CLOSE_MOVE, easing = FastOutSlowInEasing)
            } else {
                tween(0)
            },
            label = "closeX"
        )
        val logoOffsetY by animateFloatAsState(
            targetValue = logoEntryOffsetY.value,
            animationSpec = if (logoAnimationEnabled.value) {
                tween(ANIMATION_DURATION_CLOSE_MOVE, easing = FastOutSlowInEasing)
            } else {
                tween(0)
            },
            label = "closeY"
        )

        // Close button and icon size animations
        val logoIconSize = remember { mutableStateOf(64.dp) }
        // The 64dp button and 28dp icon match the sizes CloseButton draws, so the animated logo
        // starts at the same size.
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

        // Animates toward whatever closeIconMorphProgress holds, over the same 400ms as the
        // button's size and position. It starts at 0.
        val closeIconMorphProgress = remember { mutableFloatStateOf(0f) }
        val closeIconMorphProgressAnimated by animateFloatAsState(
            targetValue = closeIconMorphProgress.value,
            animationSpec = tween(400, easing = FastOutSlowInEasing),
            label = "closeIconMorphProgress"
        )

        // Circle position animation
        val circleMorphingEnabled = remember { mutableStateOf(false) }
        // Circle X and Y start at 0 and glide to new targets over 300ms, the same duration as the
        // circle's size and colour.
        val circleX = remember { mutableFloatStateOf(0f) }
        val circleY = remember { mutableFloatStateOf(0f) }
        val circleXAnimated by animateFloatAsState(
            targetValue = circleX.value,
            animationSpec = tween(ANIMATION_DURATION_CIRCLE_MOVE, easing = FastOutSlowInEasing),
            label = "circleX"
        )
        val circleYAnimated by animateFloatAsState(
            targetValue = circleY.value,
            animationSpec = tween(ANIMATION_DURATION_CIRCLE_MOVE, easing = FastOutSlowInEasing),
            label = "circleY"
        )

        // Circle color animation
        val primaryColor = AppTheme.colors.primary
        // Both colours are read from the theme on each recomposition. circleTargetColor's
        // remember, however, keeps primaryColor as it was first seen.
        val accentColor = AppTheme.colors.accent
        val circleTargetColor = remember { mutableStateOf(primaryColor) }
        val circleColorAnimated by animateColorAsState(
            targetValue = circleTargetColor.value,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "circleColor"
        )

        // The lambda is rebuilt only when the state or either circle offset changes. Values that
        // are not keys, such as primaryColor and accentColor, stay as they were when it was last
        // built.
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

        // Keyed on the final logo offsets, which switch between the closeStart values and the
        // morphed targets. After a rebuild, the handler is called with the latest pair.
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


        // Inside this provider, LocalLayoutDirection always reports Ltr. isRtl is computed before
        // the override and passed down explicitly.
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


/**
 * Wraps AccountSwitcherBody so that no row below it plays the staggered entry. The
 * AnimatedVisibilityScope receiver means it can only be called from inside an AnimatedVisibility
 * content lambda.
 */
@Composable
private fun AnimatedVisibilityScope.AccountSwitcherAnimatedContent(
    switcherState: AccountSwitcherState,
    listState: LazyListState,
    coroutineScope: SwitcherScope,
    onOptionSelected: (PagerOption) -> Unit,
    onClose: () -> Unit,
    closeEnabled: Boolean,
    paddingValues: PaddingValues,
    alignStart: Boolean,
    scaleState: State<Float>,
    stage: MutableIntState,
    progress: MutableFloatState,
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeScale: MutableFloatState,
    closeVisible: MutableState<Boolean>,
    panelShown: MutableState<Boolean>,
    slideX: State<Float>,
    slideY: State<Float>,
    shadowSize: State<Dp>,
    borderColor: State<Color>,
    iconRes: MutableIntState,
    closeShown: MutableState<Boolean>,
    offsetX: State<Float>,
    offsetY: State<Float>,
    dotSize: State<Dp>,
    iconSize: State<Dp>,
    iconAlpha: State<Float>
) {
    // Disable intro animations inside this content
    CompositionLocalProvider(LocalShouldAnimateIntro provides false) {
        AccountSwitcherBody(
            switcherState = switcherState,
            listState = listState,
            coroutineScope = coroutineScope,
            onOptionSelected = onOptionSelected,
            onClose = onClose,
            closeEnabled = closeEnabled,
            paddingValues = paddingValues,
            alignStart = alignStart,
            scaleState = scaleState,
            stage = stage,
            progress = progress,
            closeOffsetX = closeOffsetX,
            closeOffsetY = closeOffsetY,
            closeScale = closeScale,
            closeVisible = closeVisible,
            panelShown = panelShown,
            slideX = slideX,
            slideY = slideY,
            shadowSize = shadowSize,
            borderColor = borderColor,
            iconRes = iconRes,
            closeShown = closeShown,
            offsetX = offsetX,
            offsetY = offsetY,
            dotSize = dotSize,
            iconSize = iconSize,
            iconAlpha = iconAlpha
        )
    }
}

// The body's backdrop takes taps only so that they do not reach the content below it.
private fun onBoxClick() {
    logDebug("AccountSwitcherBody: tap on the backdrop consumed")
}

// Stores the progress the expanded list reports.
private fun setProgress(progress: MutableFloatState, value: Float) {
    progress.floatValue = value
}

private fun isPanelShown(panelShown: MutableState<Boolean>): Boolean = panelShown.value

private fun isCloseShown(closeShown: MutableState<Boolean>): Boolean = closeShown.value

private fun currentIconRes(iconRes: MutableIntState): Int = iconRes.intValue

/**
 * Stacks, from bottom to top, the fading background, the expanded list, the edit-mode close
 * button, the account-icon overlay and the close/selection overlay; later children draw over
 * earlier ones. stage decides whether the list and close button exist. panelShown and closeShown
 * switch the two overlays on and off.
 */
@Composable
private fun AccountSwitcherBody(
    switcherState: AccountSwitcherState,
    listState: LazyListState,
    coroutineScope: SwitcherScope,
    onOptionSelected: (PagerOption) -> Unit,
    onClose: () -> Unit,
    closeEnabled: Boolean,
    paddingValues: PaddingValues,
    alignStart: Boolean,
    scaleState: State<Float>,
    stage: MutableIntState,
    progress: MutableFloatState,
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeScale: MutableFloatState,
    closeVisible: MutableState<Boolean>,
    panelShown: MutableState<Boolean>,
    slideX: State<Float>,
    slideY: State<Float>,
    shadowSize: State<Dp>,
    borderColor: State<Color>,
    iconRes: MutableIntState,
    closeShown: MutableState<Boolean>,
    offsetX: State<Float>,
    offsetY: State<Float>,
    dotSize: State<Dp>,
    iconSize: State<Dp>,
    iconAlpha: State<Float>
) {
    // Clickable without indication so taps don't reach content below
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onBoxClick() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // scaleState is used directly as the background's alpha: 0 hides it and 1 makes it fully
        // opaque.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(alpha = scaleState.value)
                .background(AppTheme.colors().background)
        )

        // At stages 0 to 2 the list is fully opaque, at stage 3 it is removed, and at stage 4 it
        // returns faded by scaleState.
        if (stage.intValue < 3 || stage.intValue == 4) {
            // The phase callback writes straight into stage, so a phase a row reports changes
            // which layers this body draws. false turns off the list's own close button because
            // this body draws one itself at stage 0.
            AccountSwitcherExpanded(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(alpha = if (stage.intValue == 4) scaleState.value else 1f),
                switcherState,
                listState,
                coroutineScope,
                stage.intValue,
                { phase -> stage.intValue = phase },
                onClose,
                false,
                { setProgress(progress, it) },
                { onExpandedDismiss() }
            )
        }

        // Close button shown in edit mode while at stage 0
        if (switcherState.isInEditMode.value && stage.intValue == 0) {
            // closeEnabled gates the click here, on top of the loading check CloseButton makes
            // when it enables CircleButton.
            CloseButton(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                switcherState,
                onClick = { if (closeEnabled) onClose() },
                onPositioned = { dX, dY, s -> onCloseDrag(closeOffsetX, closeOffsetY, closeScale, closeVisible, dX, dY, s) }
            )
        }

        // Account icon overlay moved by the slide offsets
        if (isPanelShown(panelShown)) {
            // Picks the top corner on the icon's side, TopStart when alignStart and TopEnd
            // otherwise, then insets it by paddingValues.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = if (alignStart) Alignment.TopStart else Alignment.TopEnd
            ) {
                // The graphicsLayer translation moves the circle without affecting layout, so
                // slideX and slideY can change each frame. The 9dp top padding matches
                // CircleButton's, which lines the circle up with the collapsed button.
                Box(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = slideX.value,
                            translationY = slideY.value
                        )
                        .padding(start = 0.dp, top = 9.dp, end = 0.dp)
                        .shadow(CircleShape, LocalContext.current, false, 8.dp)
                        .size(shadowSize.value)
                        .background(borderColor.value, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(currentIconRes(iconRes)),
                        contentDescription = "Account",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // Overlay with the close icon and the selection icon
        if (isCloseShown(closeShown)) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = if (alignStart) Alignment.TopStart else Alignment.TopEnd
            ) {
                Box(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = offsetX.value,
                            translationY = offsetY.value
                        )
                        .padding(start = 0.dp, top = 9.dp, end = 0.dp)
                        .shadow(CircleShape, LocalContext.current, false, 8.dp)
                        .size(dotSize.value)
                        .background(AppTheme.colors().primary, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Crossfade between the close icon and the selection icon by iconAlpha
                    val invalid = painterResource(R.drawable.ic_operation_invalid)
                    // The two images cross-fade by iconAlpha. At 0.25 the close icon shows at 0.75
                    // alpha and the selection icon at 0.25; the two alphas always add up to 1.
                    Image(
                        painter = invalid,
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(iconSize.value)
                            .graphicsLayer(alpha = 1f - iconAlpha.value))
                    Image(
                        painter = painterResource(switcherState.getSelectionIcon()),
                        contentDescription = "Account",
                        modifier = Modifier
                            .size(iconSize.value)
                            .graphicsLayer(alpha = iconAlpha.value))
                }
            }
        }
    }
}

/**
 * A 48dp circular button in the top corner on the reading side, TopStart under RTL and TopEnd
 * otherwise, placed in a transparent box that fills the given area.
 */
@Composable
fun AccountSwitcherCollapsed(
    modifier: Modifier,
    icon: Int,
    key: Any,
    state: AccountSwitcherState,
    scope: CoroutineScope,
    onCollapseClicked: () -> Unit
) {

    logRecompose("AccountSwitcherCollapsed RECOMPOSE: isClickable=${state.isNotLoading()}")
    Box(
        contentAlignment = if (isRTL()) Alignment.TopStart else Alignment.TopEnd,
        modifier = modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        CircleButton(
            size = 48.dp,
            iconSize = 24.dp,
            iconResId = icon,
            showShadow = true,
            shadowClip = false,
            isSelected = false,
            enabled = state.isNotLoading(),
            contentDesc = "Account switcher",
            onClick = {
                logDebug("CircleButton CLICKED: expanding")
                scope.launch {
                    // Loading is checked again inside the coroutine because it can change between
                    // the tap and the coroutine starting. The enabled flag only reflects the last
                    // recomposition.
                    if (state.isNotLoading()) {
                        onCollapseClicked()
                    }
                }
            }
        )
    }
}

/**
 * Lays OptionsList over the full area and, when allowed, a close button at the bottom centre.
 * animationPhase and onAnimationPhase are passed through to each row, so a row's phase change
 * reaches the caller.
 */
@Composable
fun AccountSwitcherExpanded(
    modifier: Modifier,
    state: AccountSwitcherState,
    listState: LazyListState,
    scope: CoroutineScope,
    animationPhase: Int = 0,
    onAnimationPhase: (Int) -> Unit = {},
    onClose: () -> Unit = {},
    showCloseButton: Boolean = true,
    onPhoneNumberClicked: (Float) -> Unit = {},
    onOptionClicked: () -> Unit
) {
    logRecompose("AccountSwitcherExpanded RECOMPOSE: animationPhase=$animationPhase, isInEditMode=${state.isInEditMode.value}")

    // Only expanded initially when editing a list longer than five options
    val expanded = remember {
        // The value is computed once and not recomputed. For example, 6 options in edit mode give
        // true, while 5 options, or any count outside edit mode, give false.
        mutableStateOf(state.options.value.size > 5 && state.isInEditMode.value)
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier,
    ) {
        OptionsList(
            state = state,
            options = state.options.value,
            listState = listState,
            scope = scope,
            expanded = expanded,
            animationPhase = animationPhase,
            onAnimationPhase = onAnimationPhase,
            onPhoneNumberClicked = onPhoneNumberClicked,
            onOptionClicked = { onOptionClicked() },
            modifier = Modifier.fillMaxSize()
        )

        // All three conditions must hold. AccountSwitcherBody passes false here and draws its own
        // close button.
        if (showCloseButton && state.isInEditMode.value && animationPhase == 0) {
            CloseButton(
                switcherState = state,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                onClick = onClose
            )
        }
    }
}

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
    // Logs only while a phase other than 0 is active, which keeps the per-row message off resting
    // recompositions.
    if (animationPhase != 0) {
        logRecompose("AccountSwitcherOption RECOMPOSE: id=${optionState.id}, animationPhase=$animationPhase, isSelected=${optionState.isSelected.value}")
    }

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val showText = remember { mutableStateOf(true) }
    // Recomputed only when the screen width changes: a 400dp screen gives a 360dp row.
    val itemWidth = remember (configuration.screenWidthDp) {
        (configuration.screenWidthDp - 40).dp
    }

    // Physics values
    val itemPositionY = remember { mutableFloatStateOf(0f) }

    // Shared by the vertical offset animation below. The row drifts toward its landing spot with a
    // slight overshoot.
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
    // Only rows that are not selected drive this to 0 in the phase-1 effect, fading them over
    // 200ms.
    val itemAlpha = animateFloatAsState(
        targetValue = targetAlpha.floatValue,
        animationSpec = tween(ANIMATION_DURATION_ITEM_ALPHA),
        label = "itemAlpha"
    )

    // Size animations (Width and Height)
    val targetWidth = remember { mutableStateOf(itemWidth) }
    // The remember has no key. targetWidth therefore keeps the first itemWidth until the effect
    // sets 80dp, and later changes to itemWidth do not resize the row.
    val widthSize = animateDpAsState(
        targetValue = targetWidth.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "itemWidth"
    )

    // The resting row height. The selected row animates from here to 80dp over 300ms.
    val targetHeight = remember { mutableStateOf(100.dp) }
    val heightSize = animateDpAsState(
        targetValue = targetHeight.value,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "itemHeight"
    )

    val cornerAnimSpec = tween<Dp>(300, easing = FastOutSlowInEasing)

    // The corner targets start from the radii passed in at first composition. Because these
    // remembers have no key, a different initialRoundedCornerShape passed later is not picked up.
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

    // Read once per recomposition and used as a key of the phase effect. A change in selection
    // while phase 1 is active makes the effect run again with the other branch.
    val isSelected = optionState.isSelected.value

    // Internal animations for Content (Centering)
    val targetIconSize = remember { mutableStateOf(32.dp) }
    // Icon size shrinks from 32dp to 24dp in 150ms, faster than the 300ms box shrink, so the icon
    // fits before the row becomes a circle.
    val iconSize = animateDpAsState(
        targetValue = targetIconSize.value,
        animationSpec = tween(150, easing = FastOutSlowInEasing), // Faster (150ms)
        label = "iconSize"
    )

    // Start and end padding around the icon: 28dp and 24dp at rest, both 28dp once selected.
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
    val textAlpha = animateFloatAsState(
        targetValue = targetTextAlpha.floatValue,
        animationSpec = tween(ANIMATION_DURATION_TEXT_ALPHA), // Much Faster (150ms)
        label = "textAlpha"
    )

    // Text weight collapses to 0 alongside the text alpha, letting the icon take the row's centre.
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

    // Runs whenever the phase or the selection changes, but acts only in phase 1. Returning to
    // phase 0 does not reset any target, so a row keeps its shrunk or faded look.
    LaunchedEffect(animationPhase, isSelected) {
        if (animationPhase == 1) {
            val screenHeightPx = with(density) { screenHeight.dp.toPx() }
            val itemHeightPx = with(density) { 50.dp.toPx() }

            // Move the item toward the screen centre, damped by this factor
            val landingFactor = 0.7f
            // A row whose top is at 300px on a 1600px-tall screen (density 2) gets (800 - 300 -
            // 100) × 0.7 = 280px. It moves down 280px, landing short of the centre.
            val targetY = (screenHeightPx / 2f - itemPositionY.floatValue - itemHeightPx) * landingFactor

            targetOffsetY.floatValue = targetY

            // Only the selected row morphs. Every other row fades out completely.
            if (isSelected) {
                // Phase 1: Start Shrink & Morph (at landing position)
                // Content disappears immediately
                targetTextAlpha.floatValue = 0f
                targetTextWeight.floatValue = 0f
                targetShadowBlur.value = 8.dp // Elevate while selected

                // Width and height both go to 80dp, so together with the 40dp radii below the row
                // becomes a circle.
                targetWidth.value = 80.dp
                targetHeight.value = 80.dp

                // Morph corners: Circle when selected!
                targetTopStartRadius.value = 40.dp
                targetTopEndRadius.value = 40.dp
                targetBottomStartRadius.value = 40.dp
                targetBottomEndRadius.value = 40.dp

                targetIconSize.value = 24.dp
                // Padding of 28dp on each side plus the 24dp icon equals the 80dp circle width: 28
                // + 24 + 28 = 80.
                targetPaddingStart.value = 28.dp
                targetPaddingEnd.value = 28.dp
            } else {
                // Fade out non-selected items
                targetAlpha.floatValue = 0f
                // Setting the row alpha to 0 hides the whole row. The text alpha is also cleared
                // so the text stays hidden if the row alpha is raised again.
                targetTextAlpha.floatValue = 0f
            }
        }
    }

    // Precompute radius state values
    val currentTopStart = topStart.value
    // Reading the animated corner values here, outside the Box, means each frame of the corner
    // animation recomposes this function.
    val currentTopEnd = topEnd.value
    val currentBottomStart = bottomStart.value
    val currentBottomEnd = bottomEnd.value

    // Click handling
    val handleItemClick = remember(optionState.id, switcherState, optionState.iconRes) {
        {
            // The remember is keyed only on id, switcherState and iconRes. scope, onPhaseChanged
            // and onOptionClicked are captured from the composition in which the lambda was last
            // built.
            isAutoSelectTriggered.value = true
            // While the switch is loading, the auto-select block below cannot fire again.
            switcherState.loading.value = true

            // Round all corners while the item morphs
            targetTopStartRadius.value = 40.dp
            targetTopEndRadius.value = 40.dp
            targetBottomStartRadius.value = 40.dp
            targetBottomEndRadius.value = 40.dp

            // Switching to phase 1 first lets the effect start the landing and morph.
            // onOptionClicked is only scheduled after that.
            onPhaseChanged(1)
            // The phase change, the loading flag and the corner targets are already set before
            // onOptionClicked is scheduled in scope.
            scope.launch {
                onOptionClicked.invoke()
            }
        }
    }

    // Auto-select the selected option once when the switcher requests it
    if (isSelected && switcherState.autoSelection.value && !switcherState.loading.value) {
        // Fires for the selected row when autoSelection is true and the state is not loading; rows
        // that are not selected never auto-select.
        logDebug("AccountSwitcherOption: AUTO-SELECT triggered for id=${optionState.id}")
        // LaunchedEffect(Unit) runs once each time this block enters the composition. Neither
        // statement suspends, so both complete before the loading flag removes the block and
        // cancels the effect.
        LaunchedEffect(Unit) {
            handleItemClick()
            switcherState.autoSelection.value = false
        }
    }

    // The alpha fades rows that are not selected, and translationY applies the spring offset.
    // onGloballyPositioned records the row's window Y, which the phase-1 effect uses to compute
    // targetY.
    Box(
        modifier = Modifier
            .graphicsLayer(
                alpha = itemAlpha.value,
                translationY = offsetY.value
            )
            .onGloballyPositioned { coordinates -> itemPositionY.floatValue = coordinates.positionInWindow().y },
        contentAlignment = Alignment.TopStart
    ) {
        // RoundedCornerShape takes its Dp arguments in the order topStart, topEnd, bottomEnd,
        // bottomStart. Bottom-end is therefore passed third here.
        val itemShape =
            RoundedCornerShape(
                currentTopStart,
                currentTopEnd,
                currentBottomEnd,
                currentBottomStart,
            )

        // Pressed rows switch to backgroundPressed, read from the interaction source tied to the
        // clickable below.
        val backgroundColor =
            if (isPressed) AppTheme.colors.backgroundPressed else AppTheme.colors.background

        // The shadow modifier is added only while the blur is above 0. Rows at rest skip it and
        // the selected row gains it as the blur animates toward 8dp.
        Box(
            modifier = Modifier
                .width(widthSize.value)
                .height(heightSize.value)
                .then(
                    if (shadowBlur.value > 0.dp) {
                        // Clicks are enabled only when switcherState.isNotLoading() is true and
                        // the phase is 0, so a row cannot be tapped again mid-animation.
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
                    enabled = switcherState.isNotLoading() && animationPhase == 0,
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
                    // The animated padding sits around the icon, letting the icon slide to the
                    // circle's centre as the paddings change.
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

                // Modifier.weight requires a value above zero. Below 0.01 the column switches to
                // zero width, so the animation can reach 0 without passing an invalid weight.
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

                    // The subtitle comes from a state holder, so a change to it recomposes just
                    // this text.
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

                // The spacer fades with the text but keeps its 24dp width. Only the weight
                // collapse frees that space.
                Spacer(
                    modifier = Modifier
                        .width(24.dp)
                        .graphicsLayer(alpha = textAlpha.value),
                )

                // The checkmark and its 28dp trailing spacer appear only on the selected row and
                // fade with the text.
                if(optionState.isSelected.value) {
                    AnimatedVisibility(
                        visible = showText.value,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .graphicsLayer(alpha = textAlpha.value),
                        exit = fadeOut(TweenSpec(100))
                    ) {
                        // ic_check comes from a different R class than the design-module drawables
                        // used elsewhere in this file.
                        Image(
                            painterResource(com.veldevia.android.R.drawable.ic_check),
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

            // showDivider is true only for rows between the first and the last.
            if (showDivider) {
                // The divider disappears during animation or once the row has been tapped or
                // auto-selected, so the shrinking circle shows no line.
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

/**
 * The small helpers from here on only read or assign a state's value. A write is seen by every
 * composable that reads that state.
 */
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
    // A 24dp checkmark tinted with selectedIconTint.
    Image(
        painter = painterResource(id = R.drawable.ic_operation_valid),
        contentDescription = "selected",
        modifier = with(rowScope) {
            // The extension receiver is AnimatedVisibilityScope, not RowScope, so with(rowScope)
            // is needed to reach the row's vertical align modifier.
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
 * Handles a row click when not loading: it sets loading, marks processingItem, sets all four
 * paddings to 12dp, runs resetSpacingAndCorners and launches processItemClick in scope. While
 * loading it changes nothing and returns Unit.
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
    logDebug("onItemClicked: id=${item.id}, loading=${state.loading.value}")
    // While the state is loading, no padding is touched, resetSpacingAndCorners is not called and
    // no coroutine starts.
    if (state.loading.value) {
        logDebug("onItemClicked: SKIPPED - clicks disabled")
        return kotlin.Unit
    }

    // Lock further clicks and set all four paddings to 12dp
    logDebug("onItemClicked: PROCESSING - locking clicks")
    // Loading is set first and synchronously, so a second call before any recomposition already
    // sees true and returns early.
    state.loading.value = true
    writeBool66(processingItem, true)
    writeDp26(leftPadding, 12.dp)
    writeDp29(rightPadding, 12.dp)
    writeDp32(topPadding, 12.dp)
    writeDp35(bottomPadding, 12.dp)

    // Runs after the paddings are written, so whatever it resets sees the 12dp values already in
    // place.
    resetSpacingAndCorners()

    // Returns the launched Job, or Unit from the early exit, which is why the return type is Any.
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
    // For example, with 100.0 stored, a new Y of 100.8 is ignored and 101.5 is written.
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
    // Pressed state comes from the same interaction source gettClick receives, so both the colour
    // and the shadow respond to presses.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Pressed is checked first, so a pressed selected button shows buttonBackground rather than
    // buttonSelectedBackground.
    val backgroundColor = when {
        isPressed -> AppTheme.colors.buttonBackground
        isSelected -> AppTheme.colors.buttonSelectedBackground
        else -> AppTheme.colors.buttonBackground
    }

    // No animationSpec is passed, so the blur uses animateDpAsState's default spring.
    val blur = animateDpAsState(
        targetValue = if (isPressed) 0.dp else 8.dp,
        label = "shadowBlur"
    )

    // The 9dp top padding sits outside the size, so a 48dp button takes up 57dp of height. The
    // shadow is drawn around the circle, not the padding.
    Box(
        modifier = modifier
            .padding(top = 9.dp)
            .then(
                if (showShadow) {
                    Modifier.shadow(
                        shape = CircleShape,
                        context = LocalContext.current,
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
                debounce = true,
                interactionSource = interactionSource,
                onClick = onClick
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


/**
 * A 64dp close button with a 28dp icon, centred at the bottom of a full-width area with 100dp
 * above it and 60dp below. Each time it is placed, it reports its position through onPositioned.
 */
@Composable
fun CloseButton(
    modifier: Modifier,
    switcherState: AccountSwitcherState,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
    onPositioned: TriFunction<Float, Float, Float, Unit> = { _, _, _ -> },
) {
    logRecompose("CloseButton RECOMPOSE: isClickable=${switcherState.isNotLoading()}, withShadow=$withShadow")

    Box(
        modifier = modifier.fillMaxWidth().wrapContentSize().padding(top = 100.dp, bottom = 60.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier =
                Modifier.onGloballyPositioned { coordinates ->
                    val pos = coordinates.positionInRoot()
                    // The measured box also contains CircleButton's 9dp top padding. At density 1,
                    // a box at (100, 1500) sized 64 by 73 reports a centre of (132, 1536.5), 4.5
                    // above the circle's own centre.
                    val size = coordinates.size
                    // Report the button's center and its top edge in root coordinates
                    val centerX = pos.x + size.width / 2f
                    val centerY = pos.y + size.height / 2f
                    onPositioned.invoke(centerX, centerY, pos.y)
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // The button is disabled while the state reports loading. Its click also goes through
            // gettClick's debounce.
            CircleButton(
                size = 64.dp,
                iconSize = 28.dp,
                iconResId = R.drawable.ic_operation_invalid,
                showShadow = withShadow,
                shadowClip = false,
                enabled = switcherState.isNotLoading(),
                contentDesc = "Close",
                isSelected = false,
            ) {
                logDebug("CloseButton CLICKED")
                onClick()
            }
        }
    }
}


/**
 * Draws the title, an inset list and a bottom gradient. The search text switches the list between
 * a normal and a compact layout by animating its top padding, the title offset and the list's
 * alpha over 250ms.
 */
@Composable
private fun OptionsList(
    modifier: Modifier,
    state: AccountSwitcherState,
    options: List<AccountOption>,
    listState: LazyListState,
    scope: CoroutineScope,
    expanded: MutableState<Boolean>,
    animationPhase: Int,
    onAnimationPhase: (Int) -> Unit,
    onPhoneNumberClicked: (Float) -> Unit,
    onOptionClicked: () -> Unit
) {
    // The flow is captured once by remember, and collection starts from an empty native text until
    // the flow emits.
    val currentSearchText = remember {
        state.currentSearchText
    }.collectAsState("".toNativeText())

    // These hold the last value each animation finished at, as written by the finishedListeners.
    // They are compared with the running values when choosing the offsets below.
    var currentFinalVerticalPadding by remember {
        mutableStateOf(140.dp)
    }

    var currentFinalAdditionalAmountY by remember {
        mutableStateOf(0.dp)
    }

    var currentFinalAlphaAlpha by remember {
        mutableFloatStateOf(0f)
    }

    // Item state that is restored when an option is selected
    val amountVisible = remember {
        mutableStateOf(false)
    }

    val additionalAmountY = remember {
        mutableStateOf(20.dp)
    }

    val topOffset = remember {
        mutableStateOf(62.dp)
    }

    val paddingTop = remember {
        mutableStateOf(8.dp)
    }

    // Recomputed only when the collected search text changes. A null value is replaced with an
    // empty native text first.
    val isHeaderCompact = remember(currentSearchText.value) {
        shouldApplyCompactModeSearch(currentSearchText.value ?: "".toNativeText())
    }

    val lastFinalVerticalPadding = remember {
        mutableStateOf(140.dp)
    }

    val lastFinalAdditionalAmountY = remember {
        mutableStateOf(0.dp)
    }

    val lastFinalAlphaAlpha = remember {
        mutableStateOf(1f)
    }

    // The top padding runs between 140dp (normal) and 60dp (compact). When it finishes, the
    // listener stores the value in both current and last.
    val finalVerticalPadding by animateDpAsState(
        if (isHeaderCompact) 60.dp else 140.dp, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalVerticalPadding = finishedValue
            lastFinalVerticalPadding.value = finishedValue
        }, label = "finalVerticalPadding"
    )

    // The title's downward shift runs between 30dp (normal) and 0dp (compact).
    val finalAdditionalAmountY by animateDpAsState(
        if (isHeaderCompact) 0.dp else 30.dp, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalAdditionalAmountY = finishedValue
            lastFinalAdditionalAmountY.value = finishedValue
        }, label = "finalAdditionalAmountY"
    )

    // The list's alpha is 1 in the normal layout and 0 in compact, so compact mode hides the rows
    // entirely.
    val finalAlphaAlpha by animateFloatAsState(
        if (!isHeaderCompact) 1f else 0f, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalAlphaAlpha = finishedValue
        }, label = "finalAlphaAlpha"
    )

    // The animated padding is used while it differs from the last settled value or equals
    // lastFinalVerticalPadding; otherwise the offset falls back to 140.dp. For example, once a run
    // to 60.dp settles, current, animated and last are all 60.dp, so 60.dp is used.
    val finalVerticalOffset = if (
        currentFinalVerticalPadding != finalVerticalPadding ||
        lastFinalVerticalPadding.value == finalVerticalPadding
    ) finalVerticalPadding else 140.dp

    // Same rule as the vertical offset, with 0.dp as the fallback. Once a run settles at 30.dp,
    // current, animated and last are all 30.dp, so 30.dp is used.
    val finalAdditionalYOffSet = if (
        currentFinalAdditionalAmountY != finalAdditionalAmountY ||
        lastFinalAdditionalAmountY.value == finalAdditionalAmountY
    ) finalAdditionalAmountY else 0.dp

    logDebug(
        "Animation [finalVerticalPadding = $finalVerticalPadding - ${currentFinalVerticalPadding != finalVerticalPadding} || ${finalVerticalPadding == lastFinalVerticalPadding.value}]"
    )
    logDebug(
        "Animation [finalAdditionalAmountY = $finalAdditionalAmountY - ${currentFinalAdditionalAmountY != finalAdditionalAmountY} || ${finalAdditionalAmountY == lastFinalAdditionalAmountY.value}]"
    )
    logDebug(
        "Animation [finalAlphaAlpha = $finalAlphaAlpha - ${currentFinalAlphaAlpha != finalAlphaAlpha} || ${finalAlphaAlpha == lastFinalAlphaAlpha.value}]"
    )

    logDebug(
        "Animation [finalVerticalOffset = $finalVerticalOffset || finalAdditionalAmountY = $finalAdditionalAmountY || finalAlphaAlpha = $finalAlphaAlpha]"
    )
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        // offset moves the title by the animated amount without changing the space it takes, so
        // the list below does not jump.
        Text(
            text = state.title.value.toCharSequence(LocalContext.current),
            modifier = Modifier
                .fillMaxWidth()
                .offset {
                    IntOffset(
                        x = 0,
                        y = finalAdditionalYOffSet
                            .roundToPx()
                    )
                }
                .padding(
                    all = 16.dp
                ),
            style = AppTheme.typography.bodyBold,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center
        )
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f, true)
                .fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // Any tap inside the list sets expanded back to false.
                        detectTapGestures(
                            onTap = {
                                expanded.value = false
                            }
                        )
                    }
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = finalVerticalOffset + animationPhase.dp
                    )
                    .graphicsLayer {
                        // Alpha is set inside the graphicsLayer block, so alpha changes only
                        // update the layer rather than recomposing the list.
                        alpha = finalAlphaAlpha
                    }
                    .clip(
                        shape = RoundedCornerShape(12.dp)
                    )
                    .fillMaxWidth(),
                state = listState,
            ) {
                item {
                    expanded.value = false
                }
                // The header text falls back to an empty native text when headerText is null. It
                // is padded 52dp from the top.
                item {
                    Text(
                        modifier = Modifier.wrapContentSize().padding(
                            top = 52.dp,
                            bottom = 8.dp
                        ), text =
                            (state.headerText ?: "".toNativeText()).resolve(),
                        style = AppTheme.typography.captionPrimary,
                        color = AppTheme.colors.textPrimary,
                        maxLines = 1
                    )
                }
                itemsIndexed(options) { index, accountOption ->
                    // The first item and the item after it round their top corners,
                    // the first and the last item round their bottom corners
                    val emptyCornerRadius = remember(options.size, index) {
                        // Worked cases: with three options, index 0 gets all four corners rounded,
                        // index 1 only its top corners and index 2 only its bottom corners. With a
                        // single option, index 0 is both first and last, so all its corners are
                        // rounded.
                        ItemCornerRadius(
                            topStart = if (index == 0 || index == 1) 12.dp else 0.dp,
                            topEnd = if (index == 0 || index == 1) 12.dp else 0.dp,
                            bottomStart = if (index == options.size - 1 || index == 0) 12.dp else 0.dp,
                            bottomEnd = if (index == options.size - 1 || index == 0) 12.dp else 0.dp
                        )
                    }

                    // Whether the intro animation should play
                    val animate = LocalShouldAnimateIntro.current

                    // Starts invisible so that the first composition plays the enter transition
                    // once the effect sets the target to true.
                    val transitionState = remember {
                        MutableTransitionState(false)
                    }
                    val isAmountVisible = accountOption.visibleState().value

                    // Runs on first composition and whenever the option's visibility value
                    // changes. Each run sets the target to true.
                    LaunchedEffect(isAmountVisible) {
                        transitionState.targetState = true
                    }

                    // Package-qualified: the plain overload, not the enclosing Column's ColumnScope one.
                    androidx.compose.animation.AnimatedVisibility(
                        modifier = Modifier.wrapContentSize(Alignment.Center, unbounded = true),
                        visibleState = transitionState,
                        enter = if (animate) {
                            // The `{ it }` start offset equals the row's full height, so each row
                            // rises from one row-height below while fading in.
                            slideInVertically(
                                tween(durationMillis = ANIMATION_DURATION_ITEM_INTRO, delayMillis = index * DELAY_ITEM_INTRO_PER_INDEX, easing = FastOutSlowInEasing)
                            ) { it } + fadeIn(
                                tween(durationMillis = ANIMATION_DURATION_ITEM_INTRO, delayMillis = index * DELAY_ITEM_INTRO_PER_INDEX)
                            )
                        } else {
                            EnterTransition.None
                        },
                        exit = shrinkVertically(
                            tween(durationMillis = ANIMATION_DURATION_ITEM_EXIT)
                        ) + fadeOut(
                            tween(durationMillis = ANIMATION_DURATION_ITEM_EXIT)
                        )
                    ) {
                        Column(
                            modifier = Modifier.wrapContentSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The divider shows for each row except the first and the last.
                            val isLastHeaderItem = index > 0 && index < options.size - 1
                            AccountSwitcherOption(
                                state,
                                accountOption,
                                emptyCornerRadius,
                                isLastHeaderItem,
                                scope,
                                animationPhase,
                                onAnimationPhase
                            ) {
                                // onOptionClicked runs first. The list's expanded and amount state
                                // is then reset for the next time it opens.
                                onOptionClicked()
                                amountVisible.value = false
                                expanded.value = false
                                additionalAmountY.value = 20.dp
                                topOffset.value = 62.dp
                                paddingTop.value = 8.dp
                            }
                            // Only the first row gets 16dp of space below it.
                            Spacer(
                                modifier = Modifier
                                    .height(if (index == 0) 16.dp else 0.dp)
                            )
                        }
                    }
                }

                // A footer gradient from transparent to backgroundPrimary closes the list under
                // the last row.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                if (expanded.value is Boolean) 200.dp else 20.dp
                            )
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        AppTheme.colors.backgroundPrimary
                                    )
                                ),
                            )
                    ) {}
                }
            }
        }
    }
}

/**
 * A preview with one private option and ten business options (ids 2 to 11), already in the
 * Expended state. With 11 options this exceeds AccountSwitcherExpanded's five-option threshold.
 */
@Preview
@Composable
fun PreviewAccountSwitcher() {
    val accountOptions = mutableListOf<AccountOption>()
    val option = AccountOption(
        type = OptionType.Private,
        optionId = 12345,
        iconRes = R.drawable.ic_human_person,
        title = "Private".toNativeText(),
        description = remember { mutableStateOf("Jane Doe".toNativeText()) },
    )

    accountOptions.add(option)

    for (i in 1..10) {
        accountOptions.add(
            AccountOption(
                type = OptionType.Business,
                optionId = i + 1,
                iconRes = R.drawable.ic_object_suitcase,
                title = "Business".toNativeText(),
                description = remember { mutableStateOf("Acme Ltd".toNativeText()) },
            )
        )
    }

    val options = remember {
        mutableStateOf(accountOptions.toList())
    }

    // The state is built once, holding the options list state created above.
    val state = remember {
        mutableStateOf(
            AccountSwitcherState(
                title = mutableStateOf("Ordering as".toNativeText()),
                options = options,
                displayState = mutableStateOf(DisplayState.Expended)
            )
        )
    }

    GettThemePreview {
        AccountSwitcher(state.value)
    }
}

// No-op.
internal fun logDebug(message: String) {}

// No-op.
private fun logRecompose(message: String) {}
