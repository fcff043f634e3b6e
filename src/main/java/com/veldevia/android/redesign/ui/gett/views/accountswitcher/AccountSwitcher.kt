/*
 * Renders an account switcher overlay in Compose that is either a round collapsed button showing
 * the selected account's icon or a full-screen list of account options. AccountSwitcher reads
 * AccountSwitcherState and draws only while isOpen() and isOpenState() are both true, then picks
 * the expanded or collapsed view from isExpanded(). Both views sit under one SharedElementsRoot,
 * so the collapsed button, each option row and the close button animate between the two screens
 * through SharedElement keys with 700 ms transitions. Every collapse or expand is a write to the
 * shared isExpanded() MutableState, launched in the coroutine scope remembered by AccountSwitcher.
 * Tapping an option first shrinks its row into a 48 dp circle and sets isExpanded to false only
 * after 300 ms.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.toCharSequence as asString
import com.veldevia.android.redesign.ui.composeables.StickyHeaderAndFooterLazyColumn
import com.veldevia.android.redesign.ui.composeables.dpToPx
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.R
import com.mxalbert.sharedelements.SharedElement
import com.mxalbert.sharedelements.SharedElementsRoot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountOption as AccountOptionState
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.LocaleUtils
import com.mxalbert.sharedelements.SharedElementsTransitionSpec as SharedElementSpec
import unnamed.ElevatedContainer
import unnamed.FooterState

/**
 * Used twice: as the margin on each side of a shadowed CircleButton, and, in pixels, as the amount
 * cut from the screen height to cap the expanded list.
 */
internal val ringWidth = 9.dp

/**
 * Draws a circular icon button whose fill switches to the theme's pressed color while a touch is
 * down; indication is null, so that color change is the only press feedback. With withShadow the
 * outer box grows by ringWidth on each side, e.g. size 48 dp gives a 66 dp box with the 48 dp
 * circle centred in it. The caller's modifier goes on the inner circle, not on the outer box.
 */
@Composable
internal fun CircleButton(
    modifier: Modifier = Modifier,
    size: Dp,
    iconSize: Dp,
    @DrawableRes icon: Int,
    withShadow: Boolean = true,
    contentDesc: String,
    onClick: () -> Unit
) {
    // The same source is handed to clickable below, so isPressed reflects presses on this button
    // only.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val buttonColor = if (isPressed) AppTheme.colors.pressed else AppTheme.colors.background

    // The outer box reserves room for the shadow ring around the button
    Box(
        modifier = Modifier
            .size(if (withShadow) ringWidth * 2 + size else size)
            .then(if (withShadow) Modifier.shadow(shape = CircleShape, context = LocalContext.current) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // clip comes before background so the fill is drawn as a circle rather than a square.
        Box(
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .background(buttonColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
        ) {
            Image(
                modifier = Modifier.size(iconSize)
                    .align(Alignment.Center),
                contentDescription = contentDesc,
                painter = painterResource(icon)
            )
        }
    }
}

/**
 * Places an 80 dp close button at the bottom centre with 100 dp above and 60 dp below it. It
 * shares the "options" screen key with the option rows, so its fixed key 54321 must differ from
 * every option's key(). Tapping it launches a write of false to isExpanded, which makes
 * AccountSwitcher swap to the collapsed view.
 */
@Composable
internal fun CloseButton(
    modifier: Modifier,
    switcherState: AccountSwitcherState,
    scope: CoroutineScope
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .padding(top = 100.dp, bottom = 60.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        SharedElement(
            key = 54321,
            screenKey = "options",
            transitionSpec = SharedElementSpec(
                durationMillis = 700,
            )
        ) {
            CircleButton(
                size = 80.dp,
                iconSize = 28.dp,
                icon = R.drawable.ic_operation_invalid,
                withShadow = false,
                contentDesc = "Close",
                onClick = { scope.launch { switcherState.isExpanded().value = false } }
            )
        }
    }
}

/**
 * Lays out the option rows in a sticky-header lazy column with the switcher title as header and a
 * gradient footer. It holds its own state for title visibility, title elevation and content
 * padding. Clicking any row hides the title, clears the caller-owned shouldShowGradientAndShadow
 * flag and zeroes top, end and bottom padding before calling onOptionClicked, so the shrinking row
 * is no longer offset by list chrome.
 */
@Composable
internal fun OptionsList(
    modifier: Modifier,
    switcherState: AccountSwitcherState,
    optionsState: List<AccountOptionState>,
    listState: LazyListState,
    scope: CoroutineScope,
    shouldShowGradientAndShadow: MutableState<Boolean>,
    onOptionClicked: () -> Unit
) {
    val isTitleVisible = remember { mutableStateOf(true) }
    val titleBackground = remember { mutableStateOf(Color.Transparent) }
    val titleElevation = remember { mutableStateOf(0.dp) }
    // Chosen once on first composition: 150 dp when the gradient footer is shown, 20 dp otherwise.
    // After that only a row click changes it, to 0 dp.
    val contentPaddingBottom = remember { mutableStateOf(if (shouldShowGradientAndShadow.value) 150.dp else 20.dp) }
    val contentPaddingTop = remember { mutableStateOf(104.dp) }
    val contentPaddingEnd = remember { mutableStateOf(16.dp) }

    // A negative index means no account is selected, and the auto-scroll below is skipped.
    val selectedItemIndex = switcherState.selectedItemIndex()
    val bgColor = AppTheme.colors.background
    if (selectedItemIndex >= 0) {
        // Keyed on Unit, so the effect runs once each time this branch enters composition, not
        // again when the selected index changes.
        LaunchedEffect(key1 = Unit) {
            // Any exception while reading layout info becomes null, and so does an empty visible
            // list through lastOrNull; either way no scroll happens.
            val visibleItemIndexOffset = try {
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            } catch (e: Exception) {
                null
            }

            // Bring the selected account into view on long lists
            if (optionsState.size > 5 && visibleItemIndexOffset != null && visibleItemIndexOffset - 2 < selectedItemIndex) {
                // Example: last visible index 6, selected 5 gives 6 - 2 = 4 < 5, so it scrolls;
                // with selected 3, 4 < 3 is false and the list stays put.
                scope.launch {
                    listState.animateScrollToItem(selectedItemIndex)
                    // animateScrollToItem suspends until the scroll ends, so the header gets its
                    // background and 4 dp elevation only after the list has moved, as it would
                    // after a manual scroll.
                    if (shouldShowGradientAndShadow.value) {
                        titleBackground.value = bgColor
                        titleElevation.value = 4.dp
                    }
                }
            }
        }
    }

    // This direction applies only inside the list's CompositionLocalProvider, because
    // AccountSwitcher forces Ltr for the whole overlay.
    val layoutDirection = when (LocaleUtils.isRtl()) {
        true -> LayoutDirection.Rtl
        false -> LayoutDirection.Ltr
    }

    // The list's sticky header draws the theme background under the title; titleBackground only
    // tells whether the list is scrolled (it goes with the elevation).
    val infoTitle = ElevatedContainer(isTitleVisible.value, titleElevation.value) {
        Text(
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 52.dp, bottom = 8.dp),
            text = switcherState.title().asString(LocalContext.current),
            style = AppTheme.typography.headerStyle,
            color = AppTheme.colors.textPrimary,
            maxLines = 1
        )
    }
    // The footer is a vertical fade from transparent to the theme background: 200 dp tall while
    // expanded, 20 dp otherwise.
    val footerSpec = FooterState(shouldShowGradientAndShadow.value) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (switcherState.isExpanded().value) 200.dp else 20.dp)
                .background(Brush.verticalGradient(listOf(Color.Transparent, AppTheme.colors.background))),
            contentAlignment = Alignment.TopStart
        ) { }
    }

    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // onScroll is rebuilt when the theme background changes, so the header never keeps a stale
        // color. The list counts as scrolled once its first item is scrolled past the list's
        // threshold (isAtTop false).
        val onScroll = remember(titleBackground, bgColor, titleElevation, shouldShowGradientAndShadow) {
            { isAtTop: Boolean, _: Boolean ->
                val isScrolled = !isAtTop
                // The header lifts only when the list is scrolled and the gradient mode is on;
                // with five or fewer options the flag starts false, so the header stays flat.
                val showShadow = isScrolled && shouldShowGradientAndShadow.value
                titleBackground.value = if (showShadow) bgColor else Color.Transparent
                titleElevation.value = if (showShadow) 4.dp else 0.dp
            }
        }
        // Each row gets 12 dp corners on top only at index 0 and on the bottom only at the last
        // index, so a one-item list is rounded on all four corners. Every row except the last
        // shows a divider.
        StickyHeaderAndFooterLazyColumn(
            modifier = modifier
                .wrapContentSize()
                .background(
                    Color.Transparent,
                    RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp
                    )
                ),
            listState = listState,
            elevatedContainer = infoTitle,
            footerState = footerSpec,
            contentPadding = PaddingValues(
                start = 16.dp,
                top = contentPaddingTop.value,
                end = contentPaddingEnd.value,
                bottom = contentPaddingBottom.value
            ),
            items = optionsState,
            onScrollDirectionChanged = onScroll,
            contentScope = { option, index ->
                val topRound = if (index == 0) 12.dp else 0.dp
                val bottomRound = if (index == optionsState.lastIndex) 12.dp else 0.dp
                AccountSwitcherOption(
                    switcherState = switcherState,
                    optionState = option,
                    // Corner order: topStart, bottomEnd, topEnd, bottomStart
                    initialRoundedCornerShape = Quadruple(topRound, bottomRound, topRound, bottomRound),
                    shouldShowDivider = index != optionsState.lastIndex,
                    scope = scope,
                    onOptionClicked = {
                        isTitleVisible.value = false
                        shouldShowGradientAndShadow.value = false
                        contentPaddingTop.value = 0.dp
                        contentPaddingBottom.value = 0.dp
                        contentPaddingEnd.value = 0.dp
                        onOptionClicked()
                    }
                )
            },
        )
    }
}

/**
 * Entry point of the switcher. Nothing is drawn unless both isOpen() and isOpenState().value are
 * true. The expanded list takes priority; the collapsed button shows only when selectedItemIndex
 * points at an existing option, since getOrNull gives null for a negative or out-of-range index,
 * in which case nothing is drawn.
 */
@Composable
fun AccountSwitcher(state: AccountSwitcherState) {
    if (state.isOpen() && state.isOpenState().value) {
        val scope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels

        val ringWidthPx = dpToPx(ringWidth).toInt()
        // The list is capped at the screen height minus ringWidth. Example: if dpToPx(9.dp) gives
        // 27f, a 2400 px screen caps the list at 2373 px, converted back to dp for heightIn.
        val screenTopCut = screenHeight - ringWidthPx

        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
            ) {
                // Both branches live under one root, so elements with matching keys animate from
                // one branch into the other when isExpanded flips.
                SharedElementsRoot {
                    val selectedOption = state.options().getOrNull(state.selectedItemIndex())
                    if (state.isExpanded().value) {
                        AccountSwitcherExpanded(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .heightIn(max = with(LocalDensity.current) { screenTopCut.toDp() }),
                            state = state,
                            listState = listState,
                            scope = scope,
                            onOptionClicked = {}
                        )
                    } else if (selectedOption != null) {
                        AccountSwitcherCollapsed(
                            modifier = Modifier,
                            icon = selectedOption.icon(),
                            key = selectedOption.key(),
                            state = state,
                            scope = scope,
                            onCollapseClicked = {}
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the selected account as a 48 dp shadowed button in the top corner. AccountSwitcher forces
 * Ltr, so TopEnd is the right edge and TopStart the left; RTL locales therefore get the button on
 * the left with an extra 8 dp inset. Its key is the selected option's key under the "widget"
 * screen, matching that option's row under "options", so the row and the button morph into each
 * other. A tap calls onCollapseClicked and then launches a write of true to isExpanded.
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
    val extraStart = when (LocaleUtils.isRtl()) {
        true -> 8.dp
        false -> 0.dp
    }
    val contentAlignment = when (LocaleUtils.isRtl()) {
        true -> Alignment.TopStart
        false -> Alignment.TopEnd
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .padding(start = extraStart),
        contentAlignment = contentAlignment,
    ) {
        SharedElement(
            key = key,
            screenKey = "widget",
            transitionSpec = SharedElementSpec(
                durationMillis = 700,
            )
        ) {
            CircleButton(
                size = 48.dp,
                iconSize = 24.dp,
                icon = icon,
                withShadow = true,
                contentDesc = "Account switcher",
                onClick = {
                    onCollapseClicked()
                    scope.launch { state.isExpanded().value = true }
                }
            )
        }
    }
}

/**
 * Draws the full-screen expanded view: a backdrop, the options list and, while expanded, the close
 * button. isListScrollable is computed once on first composition and is true only with more than
 * five options while expanded; it is passed to OptionsList as the gradient-and-shadow flag, which
 * that list clears on a row click.
 */
@Composable
internal fun AccountSwitcherExpanded(
    modifier: Modifier,
    state: AccountSwitcherState,
    listState: LazyListState,
    scope: CoroutineScope,
    onOptionClicked: () -> Unit
) {
    val isListScrollable = remember {
        mutableStateOf(state.options().size > 5 && state.isExpanded().value)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Green),
        contentAlignment = Alignment.Center,
    ) {
        // Full-screen backdrop that swallows clicks behind the list
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.backgroundSecondary)
                .semantics { }
                .clickable(
                    remember { MutableInteractionSource() },
                    null,
                    enabled = true,
                    onClick = {}
                )
        )
        // The caller's modifier, which carries the height cap, goes to the list, not to the
        // surrounding boxes.
        OptionsList(
            modifier = modifier,
            switcherState = state,
            optionsState = state.options(),
            listState = listState,
            shouldShowGradientAndShadow = isListScrollable,
            scope = scope,
            onOptionClicked = onOptionClicked
        )
        if (state.isExpanded().value) {
            CloseButton(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                switcherState = state,
                scope = scope
            )
        }
    }
}

/**
 * Draws one account row whose width, height, start padding and four corner radii each animate over
 * 300 ms with linear easing toward remembered targets. Clicking sets those targets to a 48 dp
 * circle (24 dp radii, 8 dp start padding), fades the labels over 100 ms and hides the selection
 * dot; after 300 ms isExpanded is set to false, so the shared-element transition starts from the
 * shrunken shape. The Quadruple maps first to topStart, second to bottomEnd, third to topEnd and
 * fourth to bottomStart.
 */
@Composable
internal fun AccountSwitcherOption(
    switcherState: AccountSwitcherState,
    optionState: AccountOptionState,
    initialRoundedCornerShape: Quadruple<Dp, Dp, Dp, Dp>,
    shouldShowDivider: Boolean,
    scope: CoroutineScope,
    onOptionClicked: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isSelectionVisible = remember { mutableStateOf(true) }
    var labelsAlphaState by remember { mutableFloatStateOf(1F) }
    val labelsAlpha by animateFloatAsState(
        targetValue = labelsAlphaState,
        animationSpec = tween(100, 0, LinearEasing),
        label = "labelsAlpha"
    )

    // Screen width in dp minus 40, e.g. a 400 dp screen gives 360 dp. widthState is remembered, so
    // later changes to the screen width don't reset it.
    val initialWidth = LocalConfiguration.current.screenWidthDp - 40
    var widthState by remember { mutableStateOf(Dp(initialWidth.toFloat())) }
    val width by animateDpAsState(
        targetValue = widthState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "width"
    )
    var heightState by remember { mutableStateOf(100.dp) }
    val height by animateDpAsState(
        targetValue = heightState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "height"
    )
    var paddingStartState by remember { mutableStateOf(28.dp) }
    val paddingStart by animateDpAsState(
        targetValue = paddingStartState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "paddingStart"
    )

    var topStartRoundState by remember { mutableStateOf(initialRoundedCornerShape.first) }
    val topStartRound by animateDpAsState(
        targetValue = topStartRoundState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "topStartRound"
    )
    var topEndRoundState by remember { mutableStateOf(initialRoundedCornerShape.third) }
    val topEndRound by animateDpAsState(
        targetValue = topEndRoundState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "topEndRound"
    )
    var bottomStartRoundState by remember { mutableStateOf(initialRoundedCornerShape.fourth) }
    val bottomStartRound by animateDpAsState(
        targetValue = bottomStartRoundState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "bottomStartRound"
    )
    var bottomEndRoundState by remember { mutableStateOf(initialRoundedCornerShape.second) }
    val bottomEndRound by animateDpAsState(
        targetValue = bottomEndRoundState,
        animationSpec = tween(300, 0, LinearEasing),
        label = "bottomEndRound"
    )

    val roundedShape = RoundedCornerShape(
        topStartRound,
        topEndRound,
        bottomEndRound,
        bottomStartRound
    )

    val animationDuration = 300
    // remember(Unit) builds the lambda once, so it keeps the scope, switcherState and
    // onOptionClicked from the first composition.
    val onItemClicked = remember(Unit) {
        {
            onOptionClicked()
            // The two launches run side by side; delaying by the same 300 ms as the size tweens
            // lets the row finish shrinking before the view collapses.
            scope.launch {
                delay(animationDuration.toLong())
                switcherState.isExpanded().value = false
            }
            // Shrinks the option into the round collapsed button
            scope.launch {
                isSelectionVisible.value = false
                labelsAlphaState = 0F
                widthState = 48.dp
                heightState = 48.dp
                topStartRoundState = 24.dp
                topEndRoundState = 24.dp
                bottomStartRoundState = 24.dp
                bottomEndRoundState = 24.dp
                paddingStartState = 8.dp
            }
        }
    }

    // Runs the click sequence without a tap when this option is selected, the switcher is active
    // and the list is not expanded. isActive is then cleared so the auto-collapse doesn't fire
    // again.
    if (optionState.isSelected().value && switcherState.isActive().value && !switcherState.isExpanded().value) {
        LaunchedEffect(Unit) {
            onItemClicked()
            switcherState.isActive().value = false
        }
    }

    // Under the "options" screen this key pairs the row with the collapsed button, which uses the
    // same key under "widget".
    SharedElement(
        key = optionState.key(),
        screenKey = "options",
        transitionSpec = SharedElementSpec(
            durationMillis = 700,
        )
    ) {
        // background takes the animated shape itself, and clip applies the same shape to what is
        // drawn inside the row.
        Box(
            modifier = Modifier
                .width(width)
                .height(height)
                .background(
                    if (isPressed) AppTheme.colors.backgroundSecondary else AppTheme.colors.background,
                    roundedShape
                )
                .clip(roundedShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onItemClicked() }
                )
        ) {
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
            ) {
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center
                ) {
                    // Start padding animates from 28 dp to 8 dp while the end padding stays 24 dp.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = paddingStart, end = 24.dp)
                    ) {
                        Image(
                            painter = painterResource(optionState.icon()),
                            contentDescription = "",
                            modifier = Modifier.size(32.dp)
                        )
                    }
                }
                // weight(1F) gives the title and subtitle all the width left in the row, and each
                // is cut to one line with an ellipsis.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1F)
                        .align(Alignment.CenterVertically)
                ) {
                    Text(
                        text = optionState.title().asString(LocalContext.current),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .alpha(labelsAlpha)
                            .padding(bottom = 4.dp),
                        color = AppTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.titleStyle
                    )
                    // The subtitle comes from a MutableState, so a change to it recomposes this
                    // text.
                    Text(
                        text = optionState.subtitle().value.asString(LocalContext.current),
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .alpha(labelsAlpha),
                        color = AppTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.captionStyle
                    )
                }
                Spacer(modifier = Modifier.width(24.dp))
                // Only the selected option shows the dot and its 28 dp trailing space; the dot
                // fades out over 150 ms once isSelectionVisible turns false.
                if (optionState.isSelected().value) {
                    AnimatedVisibility(
                        visible = isSelectionVisible.value,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        exit = fadeOut(TweenSpec(150))
                    ) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .size(8.dp)
                                .background(AppTheme.colors.pressed, CircleShape)
                        )
                    }
                    Spacer(modifier = Modifier.width(28.dp))
                }
            }
            // The divider is 1 dp thick, sits at the bottom of the row and is indented 24 dp from
            // the start.
            if (shouldShowDivider) {
                Divider(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    color = AppTheme.colors.divider,
                    thickness = 1.dp,
                    startIndent = 24.dp
                )
            }
        }
    }
}
