package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.ItemCornerRadius

/**
 * What [AccountSwitcher] draws once its animation states are set up. [selectedIndex] carries the
 * animation phase that animateItemSelected and runCloseButtonAnimation step through (0 still,
 * 1 and 2 the picked row morphs, 3 the circle flies to the collapsed button, 4 the close button
 * flies there); [circleMorphed] shows the flying circle and [circleMorphingEnabled] the flying
 * close button. The layout is LTR (the caller forces it), so the corner of the collapsed button
 * is picked from [isRtl] by hand, like the caller's signed offsets.
 */
@Composable
internal fun AccountSwitcherContent(
    state: AccountSwitcherState,
    circleMorphed: MutableState<Boolean>,
    circleMorphingEnabled: MutableState<Boolean>,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    onAccountClick: (Int) -> Unit,
    onCloseClick: () -> Unit,
    shouldClamp: Boolean,
    iconPadding: PaddingValues,
    isRtl: Boolean,
    backgroundAlpha: Float,
    selectedIndex: MutableIntState,
    positionCalculated: MutableFloatState,
    logoTargetOffsetX: MutableFloatState,
    logoTargetOffsetY: MutableFloatState,
    listHeight: MutableFloatState,
    logoMorphed: MutableState<Boolean>,
    circleXAnimated: Float,
    circleYAnimated: Float,
    circleSize: Dp,
    circleColorAnimated: Color,
    circleIconRes: MutableIntState,
    logoOffsetX: Float,
    logoOffsetY: Float,
    logoIconSizeAnimated: Dp,
    closeIconSizeAnimated: Dp,
    closeIconMorphProgressAnimated: Float,
) {
    val density = LocalDensity.current
    val phase = selectedIndex.intValue
    val isExpanded = state.displayState.value == DisplayState.Expended
    val direction = if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
    val cornerAlignment = if (isRtl) Alignment.TopStart else Alignment.TopEnd
    // The collapsed button's corner: the caller's padding on its physical sides.
    val cornerPadding = Modifier.absolutePadding(
        left = iconPadding.calculateLeftPadding(direction),
        top = iconPadding.calculateTopPadding(),
        right = iconPadding.calculateRightPadding(direction)
    )
    val backdropInteraction = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { positionCalculated.floatValue = it.size.height.toFloat() },
        contentAlignment = Alignment.TopStart
    ) {
        // The backdrop stays while a flight that started from the open list runs.
        if (isExpanded || phase != 0) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(alpha = backgroundAlpha)
                    .background(AppTheme.colors.background)
                    .clickable(
                        interactionSource = backdropInteraction,
                        indication = null,
                        onClick = { logDebug("AccountSwitcherContent: tap on the backdrop consumed") }
                    )
            )
        }

        // The list is drawn at phases 0, 1, 2 and 4 (fading with the backdrop at 4), and leaves
        // when the circle takes over at phase 3.
        if (isExpanded && (phase < 3 || phase == 4)) {
            val options = state.options.value
            // While the close button is on screen the list ends above it (shouldClamp: the screen
            // is taller than the close button's top, kept in listHeight).
            val listModifier = if (shouldClamp) {
                Modifier
                    .fillMaxWidth()
                    .height(with(density) { listHeight.floatValue.toDp() })
            } else {
                Modifier.fillMaxSize()
            }
            LazyColumn(
                modifier = listModifier.graphicsLayer(alpha = if (phase == 4) backgroundAlpha else 1f),
                state = listState,
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    top = iconPadding.calculateTopPadding(),
                    bottom = 20.dp
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item {
                    Text(
                        text = state.title.value.resolve(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 52.dp, bottom = 8.dp),
                        style = AppTheme.typography.bodyBold,
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center
                    )
                }
                itemsIndexed(options) { index, option ->
                    // The first and the last row round their outer corners, like the options list.
                    val corners = remember(options.size, index) {
                        ItemCornerRadius(
                            topStart = if (index == 0) 12.dp else 0.dp,
                            topEnd = if (index == 0) 12.dp else 0.dp,
                            bottomStart = if (index == options.size - 1) 12.dp else 0.dp,
                            bottomEnd = if (index == options.size - 1) 12.dp else 0.dp
                        )
                    }
                    AccountSwitcherOption(
                        switcherState = state,
                        optionState = option,
                        initialRoundedCornerShape = corners,
                        showDivider = index < options.size - 1,
                        scope = coroutineScope,
                        animationPhase = phase,
                        onPhaseChanged = { selectedIndex.intValue = it }
                    ) {
                        // The row has locked the clicks and started its morph; the pick is
                        // selected, reported, and then flown to the collapsed button.
                        coroutineScope.launch {
                            processItemClick(state, option) { onAccountClick(index) }
                        }
                    }
                }
            }

            if (state.isInEditMode.value && phase == 0) {
                CloseButton(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    switcherState = state,
                    onClick = onCloseClick,
                    onPositioned = { centerX, centerY, top ->
                        // The flying close button starts where this one is measured.
                        logoTargetOffsetX.floatValue = centerX
                        logoTargetOffsetY.floatValue = centerY
                        logoMorphed.value = true
                        listHeight.floatValue = top
                    }
                )
            }
        }

        // The picked account's circle, from the middle of the screen onto the collapsed button.
        if (circleMorphed.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(cornerPadding),
                contentAlignment = cornerAlignment
            ) {
                Box(
                    modifier = Modifier
                        .graphicsLayer(translationX = circleXAnimated, translationY = circleYAnimated)
                        .padding(top = 9.dp)
                        .shadow(CircleShape, LocalContext.current, false, 8.dp)
                        .size(circleSize)
                        .background(circleColorAnimated, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(circleIconRes.intValue),
                        contentDescription = "Account",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // The close button flying onto the collapsed button, its close icon turning into the
        // selected account's icon.
        if (circleMorphingEnabled.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(cornerPadding),
                contentAlignment = cornerAlignment
            ) {
                // Centred on the 48 dp button, so the offsets (taken between button centres) fit
                // whatever size the flying button has.
                Box(
                    modifier = Modifier
                        .graphicsLayer(translationX = logoOffsetX, translationY = logoOffsetY)
                        .padding(top = 9.dp)
                        .size(48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(unbounded = true)
                            .shadow(CircleShape, LocalContext.current, false, 8.dp)
                            .size(logoIconSizeAnimated)
                            .background(AppTheme.colors.buttonBackground, CircleShape)
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_operation_invalid),
                            contentDescription = "Close",
                            modifier = Modifier
                                .size(closeIconSizeAnimated)
                                .graphicsLayer(alpha = 1f - closeIconMorphProgressAnimated)
                        )
                        Image(
                            painter = painterResource(state.getSelectionIcon()),
                            contentDescription = "Account",
                            modifier = Modifier
                                .size(closeIconSizeAnimated)
                                .graphicsLayer(alpha = closeIconMorphProgressAnimated)
                        )
                    }
                }
            }
        }

        if (!isExpanded && phase == 0 && !circleMorphed.value && !circleMorphingEnabled.value) {
            AccountSwitcherCollapsed(
                modifier = cornerPadding,
                icon = state.getSelectionIcon(),
                key = state.selectionId.value,
                state = state,
                scope = coroutineScope,
                onCollapseClicked = {
                    coroutineScope.launch {
                        // The list opens still, at phase 0.
                        collapseAfterDelay({ selectedIndex.intValue = 0 }, state)
                    }
                }
            )
        }
    }
}

/**
 * A tap on the account at [index]: the circle waits, hidden, in the middle of the screen with
 * that account's icon, then animateItemSelected runs the phases that show it, fly it onto the
 * collapsed button in [accentColor] and collapse the switcher ([primaryColor] is the circle's
 * resting colour it returns to).
 */
internal fun handleAccountClick(
    circlePositionOffsetX: Float,
    circlePositionOffsetY: Float,
    primaryColor: Color,
    coroutineScope: CoroutineScope,
    selectedIndex: MutableIntState,
    circleIconRes: MutableIntState,
    circleX: MutableFloatState,
    circleY: MutableFloatState,
    circleTargetSize: MutableState<Dp>,
    circleTargetColor: MutableState<Color>,
    accentColor: Color,
    state: AccountSwitcherState,
    circleMorphed: MutableState<Boolean>,
    backgroundTargetAlpha: MutableFloatState,
    index: Int
) {
    val option = state.options.value.getOrNull(index) ?: return
    logDebug("onAccountClick: index=$index, id=${option.id}")
    circleIconRes.intValue = option.iconRes
    circleX.floatValue = circlePositionOffsetX
    circleY.floatValue = circlePositionOffsetY
    coroutineScope.launch {
        animateItemSelected(
            circleEndColor = accentColor,
            state = state,
            animationPhaseDelegate = selectedIndex,
            showCircleButtonDelegate = circleMorphed,
            backgroundAlphaDelegate = backgroundTargetAlpha,
            circleOffsetXDelegate = circleX,
            circleOffsetYDelegate = circleY,
            circleTargetSizeDelegate = circleTargetSize,
            circleColorTargetDelegate = circleTargetColor,
            circleStartColor = primaryColor,
        )
    }
}

/**
 * A tap on the close button: clicks are locked (runCloseButtonAnimation unlocks them when it
 * ends), the owner is told, and the close button flies from its measured place onto the
 * collapsed button.
 */
internal fun handleCloseClick(
    coroutineScope: CoroutineScope,
    logoTargetOffsetXFinal: Float,
    logoTargetOffsetYFinal: Float,
    state: AccountSwitcherState,
    selectedIndex: MutableIntState,
    backgroundTargetAlpha: MutableFloatState,
    logoAnimationEnabled: MutableState<Boolean>,
    logoEntryOffsetX: MutableFloatState,
    logoEntryOffsetY: MutableFloatState,
    logoIconSize: MutableState<Dp>,
    closeIconSize: MutableState<Dp>,
    closeIconMorphProgress: MutableFloatState,
    circleMorphingEnabled: MutableState<Boolean>
) {
    logDebug("onCloseClick")
    state.loading.value = true
    state.callbacks.value?.hasClosed?.invoke()
    coroutineScope.launch {
        runCloseButtonAnimation(
            effectiveCloseButtonStartX = logoTargetOffsetXFinal,
            effectiveCloseButtonStartY = logoTargetOffsetYFinal,
            state = state,
            animationPhase = selectedIndex,
            backgroundAlpha = backgroundTargetAlpha,
            isCloseAnimating = logoAnimationEnabled,
            closeOffsetX = logoEntryOffsetX,
            closeOffsetY = logoEntryOffsetY,
            closeButtonTargetSize = logoIconSize,
            closeIconTargetSize = closeIconSize,
            closeIconMorphProgress = closeIconMorphProgress,
            showCloseButtonAnimation = circleMorphingEnabled
        )
    }
}

/**
 * The stage-based body's list reports that it is done with an option; the body's own states
 * follow the stage it is given, so there is nothing more to change here.
 */
internal fun onExpandedDismiss() {
    logDebug("AccountSwitcherBody: expanded list dismissed")
}

/**
 * Keeps where the body's close button was laid out (its centre and [top]) and marks it shown.
 */
internal fun onCloseDrag(
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeScale: MutableFloatState,
    closeVisible: MutableState<Boolean>,
    centerX: Float,
    centerY: Float,
    top: Float
) {
    closeOffsetX.floatValue = centerX
    closeOffsetY.floatValue = centerY
    closeScale.floatValue = top
    closeVisible.value = true
}

/** Selects and reports [item], then hands it on ([onItemSelected] gets the row index). */
internal suspend fun processItemClick(
    state: AccountSwitcherState,
    item: AccountOption,
    onItemSelected: (Any?) -> Unit
) {
    selectItemAfterDelay(state, item) { index -> onItemSelected(index) }
}

/** The options list's header turns compact while there is search text. */
internal fun shouldApplyCompactModeSearch(searchText: NativeText): Boolean =
    searchText != NativeText.EMPTY

/** The text in the current context, for a Text. */
@Composable
internal fun NativeText.resolve(): String = toCharSequence(LocalContext.current)
