/*
 * Draws a horizontal bar of tappable service tiles in Compose, with a shimmer placeholder row
 * while loading. ServiceBar gets a view model from the activity's Koin scope, connects it to the
 * lifecycle and attaches the compose host, then passes its ServiceBarState to ServiceBarView.
 * ServiceBarView saves the real row's scroll position when loading starts and hands it to
 * restoreScrollPosition when loading ends. On first display it reveals items one after another;
 * once that finishes, later reveals show every item at once. getSquareWidth and
 * getSquareWidthShimmer turn the screen width into tile widths, and ServiceBarItem draws one tile
 * or its shimmer.
 */
package com.veldevia.android.redesign.ui.servicebar

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.graphics.toColorInt
import coil.compose.rememberAsyncImagePainter
import com.veldevia.android.R
import com.veldevia.android.databinding.ServiceBarItemShimmerBinding
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AppTheme
import unnamed.ServiceBarEntry
import unnamed.ServiceBarState

/**
 * The defaults chain: a view model is resolved only when an activity is given, and a state is read
 * only when a model exists. ConnectLifeCycle and attachHost sit inside the default expression, so
 * they run on every composition that does not pass a model explicitly.
 */
@Composable
fun ServiceBar(
    modifier: Modifier = Modifier,
    activity: BaseActivity<*>? = null,
    model: ServiceBarViewModel? = activity?.let { baseActivity ->
        koinViewModel<ServiceBarViewModel>(scope = baseActivity.scope)
            .also {
                it.ConnectLifeCycle()
                it.attachHost(baseActivity.getComposeHost())
            }
    },
    state: ServiceBarState? = model?.serviceBarState
) {
    // With no state, whether from no activity, no model or an explicit null, nothing is drawn.
    if (state != null) ServiceBarView(modifier, state)
}


/**
 * Draws one tile with a 12dp-rounded box and a two-line title under it. When isLoading is true,
 * both parts are replaced by inflated shimmer views and item is ignored. contentModifier goes only
 * on the inner boxes, while modifier wraps the whole column.
 */
@Composable
fun ServiceBarItem(
    isLoading: Boolean,
    item: ServiceBarEntry?,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier
){
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    // The colour string is parsed by toColorInt, which throws IllegalArgumentException for a
    // string it cannot parse. A null item falls back to the theme background.
    val bgColor = if (item != null)
        Color(item.color.value.toColorInt())
        else AppTheme.colors.background
    Column(
        modifier = modifier.clearAndSetSemantics {
            contentDescription = item?.title?.value?.toCharSequence(context) ?: ""
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        if (isLoading) {
            Box(
                modifier = contentModifier
                    .height(dimensionResource(R.dimen.service_bar_box_height))
                    .fillMaxWidth()
                    .background(AppTheme.colors.shimmerBackground, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Inflates the shimmer XML layout. The update block launches
                // startShimmerAfterDelay in this item's remembered scope, so that work is
                // cancelled when the tile leaves composition.
                AndroidViewBinding(
                    factory = { inflater, parent, attach ->
                        val b = ServiceBarItemShimmerBinding.inflate(inflater, parent, attach)
                        b
                    },
                    update = {
                        val binding = this
                        coroutineScope.launch {
                            startShimmerAfterDelay(binding)
                        }
                    }
                )
            }
        }else{
            Box(
                modifier = contentModifier
                    .height(dimensionResource(R.dimen.service_bar_box_height))
                    .fillMaxWidth()
                    .background(bgColor, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp))
                    .gettClick(enabled = true) {
                        // Haptic feedback fires on every tap, even when the item or its onClick is
                        // null and nothing else happens.
                        haptic.performHapticFeedback(HapticFeedbackType.VirtualKey)
                        item?.onClick?.value?.invoke()
                    }
                    .padding(5.dp),
                contentAlignment = Alignment.Center,
            ) {
                // With no image URL the tile shows only its coloured background.
                item?.imageUrl?.value?.let {
                    // A fallback icon id of 0 counts as absent, so painterResource is never called
                    // with id 0 and the image loads with no placeholder.
                    val placeHolderDrawable = if (item.fallbackIcon?.value != null && item.fallbackIcon?.value != 0)
                        painterResource(item.fallbackIcon?.value!!)
                    else null
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = it,
                            placeholder = placeHolderDrawable
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(60.dp),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        if (isLoading) {
            Box(
                modifier = contentModifier
                    .padding(horizontal = 5.dp)
                    .height(16.dp)
                    .width(54.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // No update block here, so this placeholder is only inflated and
                // startShimmerAfterDelay is never called on it.
                AndroidViewBinding(
                    factory = { inflater, parent, attach ->
                        val b = ServiceBarItemShimmerBinding.inflate(inflater, parent, attach)
                        b
                    }
                )
            }
        }else{
            // minLines and maxLines are both 2, so tiles with one-line and two-line titles keep
            // the same height and stay aligned in the row.
            item?.title?.value?.let {
                Text(
                    text = it.toCharSequence(context),
                    color = AppTheme.colors.textPrimary,
                    lineHeight = 14.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2,
                    style = AppTheme.typography.titleMedium
                )
            }
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun ServiceBarItemPreview(){
    // The preview builds its entry from plain mutableStateOf values without remember, which is why
    // UnrememberedMutableState is suppressed.
    val item =ServiceBarEntry(
        title = mutableStateOf("Schedule".toNativeText()),
        imageUrl = mutableStateOf("https://media.example/services/media/media_files/10023/b_2_b_lead_welcome_img.png"),
        color = mutableStateOf("#F3EBF4"),
    )
    GettThemePreview {
        ServiceBarItem(false, item)
    }
}

@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Preview
@Composable
fun ServiceBarPreview(){
    val item =ServiceBarEntry(
        title = mutableStateOf("Schedule".toNativeText()),
        imageUrl = mutableStateOf("https://media.example/services/media/media_files/10023/b_2_b_lead_welcome_img.png"),
        color = mutableStateOf("#F3EBF4"),
    )
    // The same entry is repeated five times to preview a row wider than the 4-tile split on
    // typical phone widths.
    val itemList: List<ServiceBarEntry> = listOf(item,item,item,item,item)
    val serviceBarState = ServiceBarState(
        visible = mutableStateOf(true),
        items = mutableStateOf(itemList),
    )
    GettThemePreview {
        ServiceBar(state = serviceBarState)
    }
}

/**
 * Owns the reveal animation, the scroll position saved across loading, and the switch between the
 * shimmer row and the real row, all driven by state.items, state.loading and state.visible.
 */
@SuppressLint("UnrememberedMutableState", "UnusedBoxWithConstraintsScope", "ConfigurationScreenWidthHeight")
@Composable
private fun ServiceBarView(modifier: Modifier = Modifier, state: ServiceBarState) {
    val items = state.items.value
    // Both flags are keyed on the item count, so a change in size resets them and the staggered
    // reveal plays again. rememberSaveable keeps them across configuration changes.
    val hasAnimatedOnce = rememberSaveable(items.size) { mutableStateOf(false) }
    // Created together with hasAnimatedOnce under the same key, so it starts as true whenever the
    // key changes.
    val isFirstShow = rememberSaveable(items.size) { mutableStateOf(hasAnimatedOnce.value.not()) }
    // Rebuilt as all false whenever the item count or loading changes, so each list has exactly
    // one visibility flag per item.
    val visibleStates = remember(items.size, state.loading.value) {
        mutableStateListOf<Boolean>().apply {
            repeat(items.size) { add(false) }
        }
    }
    val lazyRowState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The saved index and offset use plain remember, so they are lost on a configuration change,
    // unlike the animation flags.
    val restoreIndex = remember { androidx.compose.runtime.mutableIntStateOf(0) }
    val restoreOffset = remember { androidx.compose.runtime.mutableIntStateOf(0) }

    // When loading starts, the current position is snapshotted before the real row is swapped out
    // for the shimmer. When loading ends, restoreScrollPosition runs in the composable's scope, so
    // it is not cancelled if this effect restarts.
    LaunchedEffect(state.loading.value) {
        if (state.loading.value) {
            restoreIndex.intValue = lazyRowState.firstVisibleItemIndex
            restoreOffset.intValue = lazyRowState.firstVisibleItemScrollOffset
        } else {
            scope.launch {
                restoreScrollPosition(
                    listState = lazyRowState,
                    savedIndex = restoreIndex,
                    savedOffset = restoreOffset
                )
            }
        }
    }

    // Items are revealed only when loading is false. When it is true the real row is hidden and
    // the shimmer row is shown instead (see isShimmerVisible).
    LaunchedEffect(items.size, state.loading.value, hasAnimatedOnce.value) {
        // While loading, or with no items, every item stays hidden.
        if (state.loading.value || items.isEmpty()) {
            for (i in visibleStates.indices) visibleStates[i] = false
            return@LaunchedEffect
        }

        for (i in visibleStates.indices) visibleStates[i] = false

        // After the first reveal has completed, all items appear together, each using the
        // non-first-show fade.
        if (hasAnimatedOnce.value) {
            for (i in visibleStates.indices) visibleStates[i] = true
            return@LaunchedEffect
        }
        // Staggered first reveal: each item appears 60ms after the previous one, so with 5 items
        // the last becomes visible 240ms after the first.
        for (i in items.indices) {
            if (i > 0) {
                delay(60)
            }
            visibleStates[i] = true
        }

        // Waiting one frame lets the last item compose with the first-show enter spec before
        // isFirstShow flips. Setting hasAnimatedOnce then restarts this effect, which takes the
        // show-all branch above.
        withFrameNanos {}
        isFirstShow.value = false
        hasAnimatedOnce.value = true
    }

    // selects the highlighted background color
    val flag = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.dp
    // For example, on a 360dp screen with 5 items, each tile is 86.86dp wide, as traced in
    // getSquareWidth.
    val squareWidth = getSquareWidth(4.dp, 16.dp, items.size, screenWidthDp)
    // On a 360dp screen this returns 76dp with 4 tiles. The tile widths plus paddings of 16+4,
    // 4+4, 4+4, 4+16 add up to 360dp, so the shimmer row fills the screen exactly.
    val pair: Pair<Dp, Int> = getSquareWidthShimmer(4.dp, 16.dp, screenWidthDp)
    val shimmerElementWidth: Dp = pair.first
    val shimmerRepeat: Int = pair.second
    val isShimmerVisible = remember { mutableStateOf(false) }
    // The shimmer shows only while the bar is both visible and loading. Otherwise the real row is
    // composed.
    LaunchedEffect(state.visible.value, state.loading.value) {
        isShimmerVisible.value = state.visible.value && state.loading.value
    }

    // On first show the bar itself appears instantly through a 0ms fade, leaving the visible
    // motion to the per-item reveal. Later shows fade in over 600ms.
    AnimatedVisibility(
        visible = state.visible.value,
        modifier = modifier,
        enter = if (isFirstShow.value)
            fadeIn(animationSpec = tween(0))
            else fadeIn(animationSpec = tween(600)),
        exit = fadeOut(animationSpec = tween(400)),
    ) {
        val animatedColor = if (flag.value)
            AppTheme.colors.selectedBackground else AppTheme.colors.background
        Box(
            modifier = Modifier
                .background(animatedColor)
                .height(120.dp)
                .padding(top = 6.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The shimmer row cannot be scrolled and does not use lazyRowState, so the saved
            // scroll position is untouched while loading.
            if (isShimmerVisible.value){
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp),
                    contentPadding = PaddingValues(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                    userScrollEnabled = false
                ) {
                    items(shimmerRepeat) { index ->
                        ServiceBarItem(
                            isLoading = true,
                            modifier = Modifier
                                .background(AppTheme.colors.background)
                                .padding(
                                    start = (if ((index) == 0) 16.dp else 4.dp),
                                    end = if ((index) == shimmerRepeat - 1) 16.dp else 4.dp
                                )
                                .width(shimmerElementWidth)
                                .height(120.dp),
                            item = null,
                        )
                    }
                }
            } else {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp),
                    state = lazyRowState,
                    contentPadding = PaddingValues(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                    userScrollEnabled = true
                ) {
                    // getOrElse covers any index beyond visibleStates, treating it as hidden.
                    items(items.size) { index ->
                        val visible = visibleStates.getOrElse(index) { false }
                        // During the first show, item 0 fades in over 100ms. Every other item
                        // slides in from one full width to the right while fading in over 600ms.
                        // After that, items only fade.
                        AnimatedVisibility(
                            visible = visible,
                            enter = if (isFirstShow.value)
                                if (index == 0)
                                    fadeIn(animationSpec = tween(100))
                                else slideInHorizontally(tween(600)) { it } + fadeIn(tween(600))
                            else fadeIn(animationSpec = tween(600)),
                            exit = fadeOut(animationSpec = tween(400)),
                        ) {
                            ServiceBarItem(
                                isLoading = false,
                                modifier = Modifier
                                    .background(AppTheme.colors.background)
                                    .padding(
                                        start = (if ((index) == 0) 16.dp else 4.dp),
                                        end = if ((index) == items.size - 1) 16.dp else 4.dp
                                    )
                                    .width(squareWidth)
                                    .height(120.dp),
                                item = items[index],
                            )
                        }
                    }
                }
                // Composed only while the real row is shown, and restarted each time
                // hasAnimatedOnce changes.
                LaunchedEffect(hasAnimatedOnce.value) {
                    animateBackgroundTransparent(600, flag, hasAnimatedOnce)
                }
            }
        }
    }
}

/**
 * Returns the tile width for listSize tiles. When all tiles fit at minItemWidth or wider, they
 * share the space equally. Otherwise the width is chosen so that some whole tiles plus half a tile
 * are visible, which signals that the row scrolls.
 */
fun getSquareWidth(
    innerHorizontalPadding: Dp,
    horizontalPadding: Dp,
    listSize: Int,
    screenWidth: Dp,
    minItemWidth: Dp = 70.dp
): Dp {
    val availableSpace = screenWidth - horizontalPadding * 2

    if (listSize > 0) {
        // With a 360dp screen and 4 items: available space is 328, minus 3*2*4 = 24, giving 304,
        // divided by 4 = 76dp, which is at least 70, so 76dp is returned. With 5 items the same
        // step gives 296/5 = 59.2dp, too narrow.
        val firstItemWidth = (availableSpace - (listSize - 1) * 2 * innerHorizontalPadding) / listSize

        if (firstItemWidth >= minItemWidth) {
            return firstItemWidth
        }
    }

    // Counts how many whole tiles plus half a tile fit. For 5 items on 360dp: floor((328 - 35) /
    // (8 + 70)) = 3.
    var maxItemCount = kotlin.math.floor(
        (availableSpace.value - 0.5f * minItemWidth.value) / (2f * innerHorizontalPadding.value + minItemWidth.value)
    ).toInt()

    // Capped at listSize - 1, but never below 1, so the peeking layout always has at least one
    // item past the last whole tile. A single item can still reach this point.
    maxItemCount = kotlin.math.min((listSize - 1).coerceAtLeast(1), maxItemCount)

    if (maxItemCount >= 1) {
        for (i in maxItemCount downTo 1) {
            // i whole tiles and half a tile share the space after 2*i inner paddings. For i = 3:
            // (328 - 24) / 3.5 = 86.86dp, which is returned.
            val width =
                (availableSpace.value - 2 * (i) * innerHorizontalPadding.value) / ((i).toFloat() + 0.5f)
            if (width >= minItemWidth.value) {
                return (width.dp)
            }
        }
    }

    // Reached when even a single whole tile plus half a tile cannot be at least minItemWidth wide,
    // or when available space is negative.
    return (minItemWidth)
}

/**
 * Picks the largest placeholder count from 5 down to 1 whose equal split, after 2*(count - 1)
 * inner paddings, is wider than 70dp, and returns that width with the count. Only the 5-tile case
 * also accepts exactly 70dp.
 */
private fun getSquareWidthShimmer(
    innerHorizontalPadding: Dp,
    horizontalPadding: Dp,
    screenWidth: Dp
): Pair<Dp, Int> {
    val availableSpace = screenWidth - horizontalPadding * 2

    var result: Pair<Dp, Int>? = null

    // The loop runs from 5 downwards, and every later branch checks result == null, so the first,
    // and therefore largest, fitting count wins.
    for (itemCount in 5 downTo 1) {
        when (itemCount) {
            1 -> if (result == null && availableSpace > 70.dp) {
                val maxWidth = availableSpace
                result = maxWidth to itemCount
            }
            2 -> if (result == null) {
                val width = (availableSpace - (1 * 2) * innerHorizontalPadding) / 2f
                if (width > 70.dp) {
                    result = width to itemCount
                }
            }
            3 -> if (result == null) {
                val width = (availableSpace - (2 * 2) * innerHorizontalPadding) / 3f
                if (width > 70.dp) {
                    result = width to itemCount
                }
            }
            4 -> if (result == null) {
                val width = (availableSpace - (3 * 2) * innerHorizontalPadding) / 4f
                if (width > 70.dp) {
                    result = width to itemCount
                }
            }
            5 -> {
                val width = (availableSpace - (4 * 2) * innerHorizontalPadding) / 5f
                if (width >= 70.dp) {
                    result = width to itemCount
                }
            }
        }
    }

    // Used only when the available space is 70dp or less, so that the shimmer row always has a
    // width and a count.
    return result ?: (70.dp to 3) // Fallback
}
