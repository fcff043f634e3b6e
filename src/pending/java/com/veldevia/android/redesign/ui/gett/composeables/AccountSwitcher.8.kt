package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.ItemCornerRadius
import kotlinx.coroutines.CoroutineScope as vf0
// Whether option items play their staggered intro animation.
val LocalShouldAnimateIntro: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { false }

@Composable
private fun OptionsList(
    modifier: Modifier,
    state: AccountSwitcherState,
    options: List<AccountOption>,
    listState: LazyListState,
    coroutineScope: vf0,
    verticalScrollUnitMax: MutableState<Any?>,
    paddingDp: Int,
    onPadding: (AccountOption) -> Unit,
    weight: (AccountOption) -> Unit,
    onBalanceBreakdownClicked: () -> Unit
) {
    // The flow is remembered without a key so collectAsState keeps one subscription across
    // recompositions. Until the first emission the text is empty.
    val currentSearchText = remember {
        state.currentSearchText
    }.collectAsState("".toNativeText())

    // Starts at the non-compact target, so the first frame counts as settled.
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

    // Recomputed only when the search text changes. Null search text counts as empty.
    val isHeaderCompact = remember(currentSearchText.value) {
        shouldApplyCompactModeSearch(currentSearchText.value ?: "".toNativeText())
    }

    // The finished listener stores the settled value, which the offset selection below compares
    // against the running animation.
    val finalVerticalPadding by animateDpAsState(
        if (isHeaderCompact) 60.dp else 140.dp, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalVerticalPadding = finishedValue
        }, label = "finalVerticalPadding"
    )

    val finalAdditionalAmountY by animateDpAsState(
        if (isHeaderCompact) 0.dp else 30.dp, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalAdditionalAmountY = finishedValue
        }, label = "finalAdditionalAmountY"
    )

    // Opaque when expanded and transparent when compact. It is applied through graphicsLayer, so
    // the list fades without being measured again.
    val finalAlphaAlpha by animateFloatAsState(
        if (!isHeaderCompact) 1f else 0f, tween(
            250, easing = FastOutSlowInEasing
        ), finishedListener = { finishedValue ->
            currentFinalAlphaAlpha = finishedValue
        }, label = "finalAlphaAlpha"
    )

    val lastFinalVerticalPadding = remember {
        mutableStateOf(140.dp)
    }

    val lastFinalAdditionalAmountY = remember {
        mutableStateOf(0.dp)
    }

    val lastFinalAlphaAlpha = remember {
        mutableStateOf(1f)
    }

    // The animated padding is used while it differs from the last settled value or equals
    // lastFinalVerticalPadding; otherwise the offset falls back to 140.dp. For example, once a run
    // to 60.dp settles, current and animated are both 60.dp and the last value is 140.dp, so
    // 140.dp is used.
    val finalVerticalOffset = if (
        currentFinalVerticalPadding != finalVerticalPadding ||
        lastFinalVerticalPadding.value == finalVerticalPadding
    ) finalVerticalPadding else 140.dp

    // Same rule as the vertical offset, with 0.dp as the fallback. Once a run settles at 30.dp,
    // current and animated are both 30.dp and the last value is 0.dp, so 0.dp is used.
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
        Text(
            text = (state.title ?: "".toNativeText()).resolve(),
            modifier = Modifier
                .fillMaxWidth()
                .offset {
                    // The offset is read in the placement lambda, so the title moves as the
                    // animation runs without remeasuring the text.
                    IntOffset(
                        x = 0,
                        y = finalAdditionalYOffSet
                            .roundToPx()
                    )
                }
                .padding(
                    all = 16.dp
                ),
            style = AppTheme.typographyTheme.body.semiBold.default,
            color = AppTheme.colorTheme.color(TextColor.TEXT_DARK_BLUE),
            textAlign = TextAlign.Center
        )
        // Weight with fill makes the list take all the height left under the title.
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f, true)
                .fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // Keyed on Unit, so the tap detector is not restarted on recomposition. It
                        // always writes to the same state holder it captured.
                        detectTapGestures(
                            onTap = {
                                verticalScrollUnitMax.value = false
                            }
                        )
                    }
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = finalVerticalOffset + paddingDp.dp
                    )
                    .graphicsLayer {
                        alpha = finalAlphaAlpha
                    }
                    .clip(
                        shape = GettThemeRadius.r12.shape
                    )
                    .fillMaxWidth(),
                state = listState,
            ) {
                // This write runs whenever this first item is composed, such as when it scrolls
                // back into view.
                item {
                    verticalScrollUnitMax.value = false
                }
                item {
                    Text(
                        modifier = Modifier.wrapContentSize().padding(
                            top = 52.dp,
                            bottom = 8.dp
                        ), text =
                            (state.headerText ?: "".toNativeText()).resolve(),
                        style = AppTheme.typographyTheme.tagSemiBoldSmall,
                        color = AppTheme.colorTheme.textPrimary,
                        maxLines = 1
                    )
                }
                itemsIndexed(options) { index, accountOption ->
                    // The first item and the item after it round their top corners,
                    // the first and the last item round their bottom corners
                    val emptyCornerRadius = remember(options.size, index) {
                        // With three options, index 0 rounds all four corners, index 1 only its
                        // top, and index 2 only its bottom. A single option rounds all four. The
                        // size key recomputes the shape when the last index moves.
                        ItemCornerRadius(
                            topStart = if (index == 0 || index == 1) 12.dp else 0.dp,
                            topEnd = if (index == 0 || index == 1) 12.dp else 0.dp,
                            bottomStart = if (index == options.size - 1 || index == 0) 12.dp else 0.dp,
                            bottomEnd = if (index == options.size - 1 || index == 0) 12.dp else 0.dp
                        )
                    }

                    // Whether the intro animation should play
                    val animate = LocalShouldAnimateIntro.current

                    // Each item starts hidden and the effect below flips it to visible, which runs
                    // the enter transition. A new composition of the item starts hidden again.
                    val transitionState = remember {
                        MutableTransitionState(false)
                    }
                    val isAmountVisible = accountOption.amountVisible.value

                    // The target is always set to true, so a change of isAmountVisible only
                    // re-asserts visibility.
                    LaunchedEffect(isAmountVisible) {
                        transitionState.targetState = true
                    }

                    AnimatedVisibility(
                        modifier = Modifier.wrapContentSize(Alignment.Center, unbounded = true),
                        visibleState = transitionState,
                        enter = if (animate) {
                            // Items enter one after another, index times 50 ms apart: index 4
                            // waits 200 ms and index 10 waits 500 ms. Each slides up from its own
                            // full height.
                            slideInVertically(
                                tween(durationMillis = 500, delayMillis = index * 50, easing = FastOutSlowInEasing)
                            ) { it } + fadeIn(
                                tween(durationMillis = 500, delayMillis = index * 50)
                            )
                        } else {
                            // With the local at its default of false, items appear at once with no
                            // motion.
                            EnterTransition.None
                        },
                        exit = shrinkVertically(
                            tween(durationMillis = 250)
                        ) + fadeOut(
                            tween(durationMillis = 250)
                        )
                    ) {
                        Column(
                            modifier = Modifier.wrapContentSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // True only for items strictly between the first and the last. With 11
                            // options that is indices 1 to 9.
                            val isLastHeaderItem = index > 0 && index < options.size - 1
                            AccountSwitcherOption(
                                state,
                                accountOption,
                                emptyCornerRadius,
                                isLastHeaderItem,
                                coroutineScope,
                                paddingDp,
                                onPadding
                            ) {
                                // The callback runs first, then the item state is reset to the
                                // same values it was remembered with above.
                                onBalanceBreakdownClicked()
                                amountVisible.value = false
                                verticalScrollUnitMax.value = false
                                additionalAmountY.value = 20.dp
                                topOffset.value = 62.dp
                                paddingTop.value = 8.dp
                            }
                            // Only the first item gets a 16.dp gap, which separates it from the
                            // group that starts rounding again at index 1.
                            Spacer(
                                modifier = Modifier
                                    .height(if (index == 0) 16.dp else 0.dp)
                            )
                        }
                    }
                }

                // 200.dp whenever the state holds a Boolean, true or false, and 20.dp otherwise,
                // such as while it is still null.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                if (verticalScrollUnitMax.value is Boolean) 200.dp else 20.dp
                            )
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        AppTheme.colorTheme.backgroundPrimary
                                    )
                                ),
                            )
                    ) {}
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewAccountSwitcher() {
    val accountOptions = mutableListOf<AccountOption>()
    val option = AccountOption(
        type = OptionType.Private,
        id = 12345,
        iconRes = R.drawable.ic_human_person,
        title = "Private".toNativeText(),
        subtitle = remember { mutableStateOf("Jane Doe".toNativeText()) },
    )

    accountOptions.add(option)

    // Ten business options with ids 2 to 11 follow the private one, giving 11 items to show the
    // corner and stagger rules.
    for (i in 1..10) {
        accountOptions.add(
            AccountOption(
                type = OptionType.Business,
                id = i + 1,
                iconRes = R.drawable.ic_object_suitcase,
                title = "Business".toNativeText(),
                subtitle = remember { mutableStateOf("Acme Ltd".toNativeText()) },
            )
        )
    }

    val options = remember {
        mutableStateOf(accountOptions.toList())
    }

    // The preview starts expanded so the option list is visible.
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
