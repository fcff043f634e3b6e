/*
 * Renders a titled list of class items whose collapsed height follows the measured heights of its
 * first items, and which grows toward the drawer's content size as slideOffset goes from 0 to 1.
 * Each ClassListItem reports its height into itemHeights. A derived state turns those heights into
 * a collapsed height once the leading items are measured. An effect commits that value into
 * displayedCollapsedHeightDp only while the drawer is collapsed, and the committed title plus list
 * height is reported through sizeCallback. Up to three items sit in a plain Column; longer lists
 * use a LazyColumn whose scroll position is kept on the selected item, and clicks pass through
 * handleClick before onItemClick.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.VerticalClassTitleShimmerBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppTheme

/**
 * Every input is a state holder read during composition or inside effects, so callers change
 * behaviour by writing the holder's value rather than passing new arguments.
 */
@Composable
fun ClassVerticalList(
    listItems: MutableState<List<ClassListItemState>> = mutableStateOf(emptyList()),
    title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    isVisible: MutableState<Boolean> = mutableStateOf(false),
    isShimmer: MutableState<Boolean> = mutableStateOf(false),
    selectedIndex: MutableState<Int> = mutableIntStateOf(-1),
    slideOffset: MutableState<Float> = mutableFloatStateOf(0f),
    drawerSize: MutableState<DrawerController.DrawerSizeParams> =
        mutableStateOf(DrawerController.DrawerSizeParams(0, 0, 0)),
    collapsedHeight: MutableState<Dp> = mutableStateOf(0.dp),
    onItemClick: MutableState<(ListClick) -> Unit> = mutableStateOf({}),
    onScrollStart: MutableState<(() -> Unit)?> = mutableStateOf(null),
    onHeightChanged: MutableState<(() -> Unit)?> = mutableStateOf(null),
    sizeCallback: ((Dp) -> Unit)? = null,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Maps item index to the last height that item reported; onItemHeightMeasured clears it when
    // the displayed list changes size.
    val itemHeights = remember { mutableStateMapOf<Int, Dp>() }

    // liveTitleHeightDp follows every title measurement, while displayedTitleHeightDp only changes
    // inside the commit effect, so sizes and expandedHeight use a title height that moves together
    // with the collapsed height.
    val liveTitleHeightDp = remember { mutableStateOf(0.dp) }
    val displayedTitleHeightDp = remember { mutableStateOf(0.dp) }

    // Remembered per density so the same lambda is passed to onSizeChanged on each recomposition;
    // it converts the pixel height to dp.
    val titleOnSizeChanged =
        remember<(IntSize) -> Unit>(density) {
            { size ->
                liveTitleHeightDp.value = with(density) { size.height.toDp() }
            }
        }

    // Committed collapsed list height; stays 0.dp until the first commit.
    val displayedCollapsedHeightDp = remember { mutableStateOf(0.dp) }
    // The items list whose measured heights are currently stored in itemHeights.
    val measuredItemsList = remember { mutableStateOf<List<ClassListItemState>?>(null) }

    // One remembered list instance, so the identity check in onItemHeightMeasured sees the same
    // shimmer list across recompositions.
    val shimmerItems = remember { listOf(createShimmerItem(), createShimmerItem(), createShimmerItem()) }
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // The collector only exists if a callback was set when this composed; it reads the current
    // callback each time scrolling switches on.
    if (onScrollStart.value != null) {
        LaunchedEffect(lazyListState) {
            snapshotFlow { lazyListState.isScrollInProgress }.collect { isScrolling ->
                if (isScrolling) {
                    onScrollStart.value?.invoke()
                }
            }
        }
    }

    // Collapsed content height, or null while some of the visible items are not measured yet.
    val readyCollapsedHeight by remember {
        // Checks up to four leading indices, the three full rows plus the half-shown fourth: size
        // 2 checks 0..1, size 10 checks 0..3. A missing or zero height counts as unmeasured.
        derivedStateOf<Dp?> {
            val size = (if (isShimmer.value) shimmerItems else listItems.value).size
            // An empty list is ready at once with 0.dp, so a commit can still happen.
            if (size == 0) return@derivedStateOf 0.dp
            val hasUnmeasuredItem =
                (0 until minOf(size, CLASS_VERTICAL_MAX_ITEMS_COLUMN + 1)).any {
                    (itemHeights[it] ?: 0.dp) <= 0.dp
                }
            if (hasUnmeasuredItem) return@derivedStateOf null
            computeCollapsedContentHeight(itemHeights, size)
        }
    }

    // Last (listSize, isShimmer) pair whose height was committed.
    val committedListSize = remember { mutableStateOf<Int?>(null) }
    val committedIsShimmer = remember { mutableStateOf<Boolean?>(null) }
    // Set by a click while collapsed, forces the next commit.
    val clickedAtCollapsed = remember { mutableStateOf(false) }
    val lastCommitWasClickDriven = remember { mutableStateOf(false) }

    // Commits the measured collapsed height while the drawer is collapsed. Only the very first
    // commit is immediate, later ones wait for HEIGHT_COMMIT_DEBOUNCE_MS.
    LaunchedEffect(readyCollapsedHeight, slideOffset.value) {
        // The effect restarts on every new ready height or slide change, and a restart cancels a
        // pending delay, which is what turns the delay into a debounce.
        val v = readyCollapsedHeight ?: return@LaunchedEffect
        // Heights are only committed when fully collapsed, so dragging the drawer never changes
        // the base height.
        if (slideOffset.value != 0f) return@LaunchedEffect

        val currentItemsList = if (isShimmer.value) shimmerItems else listItems.value
        // The shape is the list size plus the shimmer flag; a change in either forces a commit.
        val isFirstCommitForThisShape =
            committedListSize.value != currentItemsList.size || committedIsShimmer.value != isShimmer.value
        // Only growth beyond 1.dp counts: with 200.dp displayed, 200.5.dp is ignored and 202.dp
        // commits. A shrink with an unchanged shape waits for a click or a shape change.
        val grewWhileCollapsed =
            committedListSize.value != null &&
                v > displayedCollapsedHeightDp.value + HEIGHT_GROWTH_COMMIT_MIN_DP
        if (!isFirstCommitForThisShape && !clickedAtCollapsed.value && !grewWhileCollapsed) {
            return@LaunchedEffect
        }

        // The first ever commit skips the delay so an initial size is reported without waiting.
        val isVeryFirstCommit = committedListSize.value == null
        if (!isVeryFirstCommit) {
            delay(HEIGHT_COMMIT_DEBOUNCE_MS)
        }

        if (displayedCollapsedHeightDp.value != v) {
            // Records whether this change came from a click or from growth; the effect keyed on
            // displayedCollapsedHeightDp reads it to skip its automatic scroll.
            lastCommitWasClickDriven.value = clickedAtCollapsed.value || grewWhileCollapsed
            displayedCollapsedHeightDp.value = v
        }
        // The title height is copied at the same moment, so both parts of the reported size change
        // together.
        if (displayedTitleHeightDp.value != liveTitleHeightDp.value) {
            displayedTitleHeightDp.value = liveTitleHeightDp.value
        }
        committedListSize.value = currentItemsList.size
        committedIsShimmer.value = isShimmer.value
        // Consumed here, so only a new collapsed click forces another commit.
        clickedAtCollapsed.value = false
    }

    // Content size in dp minus title and the collapsedHeight parameter, never below the collapsed
    // height: 600 - 50 - 100 gives 450.dp, but with a 500.dp collapsed height the result is
    // 500.dp.
    val expandedHeight =
        (with(density) { drawerSize.value.contentSize.toDp() } - displayedTitleHeightDp.value - collapsedHeight.value)
            .coerceAtLeast(displayedCollapsedHeightDp.value)
    // Linear interpolation between collapsed and expanded heights: 200.dp and 450.dp at
    // slideOffset 0.5 give 325.dp.
    val animatedHeight =
        displayedCollapsedHeightDp.value +
            (expandedHeight - displayedCollapsedHeightDp.value) * slideOffset.value

    // Keyed on the committed values, so live measurements reach sizeCallback only after a commit.
    LaunchedEffect(
        isVisible.value,
        isShimmer.value,
        listItems.value.size,
        displayedCollapsedHeightDp.value,
        displayedTitleHeightDp.value,
    ) {
        // Hidden, or empty outside shimmer, reports 0.dp; before the first commit nothing is
        // reported.
        val height =
            when {
                !isVisible.value -> 0.dp
                listItems.value.isEmpty() && !isShimmer.value -> 0.dp
                committedListSize.value == null -> null
                else -> displayedTitleHeightDp.value + displayedCollapsedHeightDp.value
            }
        if (height != null) {
            sizeCallback?.invoke(height)
        }
    }

    // The effects above still run while hidden, so 0.dp is reported, but no items compose and no
    // heights are measured.
    if (!isVisible.value) return

    val currentItems = if (isShimmer.value) shimmerItems else listItems.value
    val fitsInColumn = currentItems.size <= CLASS_VERTICAL_MAX_ITEMS_COLUMN

    // The first report for a new list instance clears the map only if the size changed; with the
    // same size, old heights stay until each index reports again.
    val onItemHeightMeasured: (Int, Dp) -> Unit = { index, height ->
        if (measuredItemsList.value !== currentItems) {
            if (measuredItemsList.value?.size != currentItems.size) {
                itemHeights.clear()
            }
            measuredItemsList.value = currentItems
        }
        itemHeights[index] = height
    }

    // Wrap content while the list fits, before any commit, or while measurements are incomplete; a
    // fixed animated height is used only for a scrolling list with a ready committed height.
    val useWrapContent =
        fitsInColumn || displayedCollapsedHeightDp.value <= 0.dp || readyCollapsedHeight == null
    val listModifier =
        if (useWrapContent) {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        } else {
            Modifier
                .fillMaxWidth()
                .height(animatedHeight)
        }

    Column(
        modifier =
            Modifier.fillMaxWidth().background(
                color = AppTheme.colors.surfacePrimary,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In both branches onSizeChanged comes before padding, so the measured title height
        // includes the padding.
        if (isShimmer.value) {
            AndroidViewBinding(
                VerticalClassTitleShimmerBinding::inflate,
                modifier =
                    Modifier
                        .onSizeChanged(titleOnSizeChanged)
                        .padding(start = 16.dp, top = 8.dp),
            )
        } else {
            Text(
                text = title.value.toCharSequence(context),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .onSizeChanged(titleOnSizeChanged)
                        .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title,
            )
        }

        if (fitsInColumn) {
            Column(modifier = listModifier) {
                currentItems.forEachIndexed { index, item ->
                    ClassListItem(
                        item,
                        index,
                        index == currentItems.size - 1,
                        slideOffset,
                        { height -> onItemHeightMeasured(index, height) },
                    ) { params ->
                        if (isShimmer.value) return@ClassListItem
                        // Shimmer placeholders return before this; selection and item states are
                        // updated before onItemClick sees the event.
                        handleClick(
                            params,
                            currentItems,
                            selectedIndex,
                            slideOffset.value,
                            clickedAtCollapsed,
                        )
                        onItemClick.value(params)
                    }
                }
            }
        } else {
            // While not fully open, a selection past index 2, outside the three full rows, is
            // brought into view: at collapse only through a request when the height is fixed,
            // mid-slide by an immediate scroll. Other selections scroll only when partly cut off.
            LaunchedEffect(slideOffset.value) {
                if (slideOffset.value < 1f && selectedIndex.value > 2) {
                    if (slideOffset.value == 0f) {
                        if (!useWrapContent) {
                            lazyListState.requestScrollToItem(selectedIndex.value)
                        }
                    } else {
                        lazyListState.scrollToItem(selectedIndex.value)
                    }
                } else if (slideOffset.value < 1f &&
                    selectedIndex.value != -1 &&
                    lazyListState.isItemPartiallyVisibleOrHidden(selectedIndex.value)
                ) {
                    lazyListState.scrollToItem(selectedIndex.value)
                }
            }

            // After a new committed height, realigns the selected item unless the commit was
            // caused by a click or by growth.
            LaunchedEffect(displayedCollapsedHeightDp.value) {
                if (slideOffset.value == 0f &&
                    selectedIndex.value > 2 &&
                    !useWrapContent &&
                    !lastCommitWasClickDriven.value
                ) {
                    lazyListState.requestScrollToItem(selectedIndex.value)
                }
            }

            // While collapsed with a fixed height, animates to the selected item only when it is
            // absent from the visible items.
            LaunchedEffect(selectedIndex.value, useWrapContent) {
                if (slideOffset.value != 0f) return@LaunchedEffect
                val idx = selectedIndex.value
                if (idx < 0) return@LaunchedEffect
                if (useWrapContent) return@LaunchedEffect
                val isOffscreen = lazyListState.layoutInfo.visibleItemsInfo.none { it.index == idx }
                if (isOffscreen) {
                    lazyListState.animateScrollToShowItem(idx)
                }
            }

            // Users can scroll only once the drawer has started opening; at collapse, scrolling
            // comes only from the effects above.
            LazyColumn(
                modifier = listModifier.background(AppTheme.colors.surfacePrimary),
                state = lazyListState,
                userScrollEnabled = slideOffset.value > 0f,
            ) {
                itemsIndexed(currentItems) { index, item ->
                    ClassListItem(
                        item,
                        index,
                        index == currentItems.size - 1,
                        slideOffset,
                        { height -> onItemHeightMeasured(index, height) },
                    ) { params ->
                        if (isShimmer.value) return@ClassListItem
                        handleClick(
                            params,
                            currentItems,
                            selectedIndex,
                            slideOffset.value,
                            clickedAtCollapsed,
                        )
                        onItemClick.value(params)
                        // A clicked item cut off at the edge is animated into view, and
                        // onHeightChanged fires after that scroll finishes.
                        if (lazyListState.isItemPartiallyVisibleOrHidden(index)) {
                            coroutineScope.launch {
                                lazyListState.animateScrollToShowItem(index)
                                onHeightChanged.value?.invoke()
                            }
                        }
                    }
                }
            }
        }
    }
}

// Height growth above this is committed even when the list shape did not change.
private val HEIGHT_GROWTH_COMMIT_MIN_DP = 1.dp

// Wait before committing a new collapsed height, so quick successive measurements animate once.
private const val HEIGHT_COMMIT_DEBOUNCE_MS = 200L

/**
 * Also the index of the half-shown item used by computeCollapsedContentHeight.
 */
const val CLASS_VERTICAL_MAX_ITEMS_COLUMN = 3

// Sum of the first full items plus half of the next one when the list is longer.
private fun computeCollapsedContentHeight(
    itemHeights: Map<Int, Dp>,
    listSize: Int,
): Dp {
    if (listSize == 0) return 0.dp
    val fullItemsCount = minOf(listSize, CLASS_VERTICAL_MAX_ITEMS_COLUMN)
    var height = 0.dp
    for (i in 0 until fullItemsCount) {
        height += itemHeights[i] ?: 0.dp
    }
    if (listSize > CLASS_VERTICAL_MAX_ITEMS_COLUMN) {
        // Heights 60, 60, 60, 80 with five items give 180 + 40 = 220.dp; with exactly three items
        // the result stays 180.dp.
        return height + (itemHeights[CLASS_VERTICAL_MAX_ITEMS_COLUMN] ?: 0.dp) / 2
    }
    return height
}

/**
 * Only isShimmer is set; the other fields keep the ClassListItemState defaults.
 */
private fun createShimmerItem(): ClassListItemState =
    ClassListItemState(isShimmer = mutableStateOf(true))

/**
 * Neither call in this composable passes suppressHeightCommit, so a collapsed click always sets
 * the flag.
 */
private fun handleClick(
    clickEvent: ListClick,
    items: List<ClassListItemState>,
    selectedIndex: MutableState<Int>,
    slideOffset: Float,
    clickedAtCollapsed: MutableState<Boolean>,
    suppressHeightCommit: Boolean = false,
) {
    // ListClick events other than Clicked change nothing.
    if (clickEvent !is ListClick.Clicked) return

    val position = clickEvent.position
    // The clicked position becomes Open and every other item Close; if the position is outside the
    // list, every item closes and selectedIndex keeps its old value.
    items.forEachIndexed { index, item ->
        item.initialState.value =
            if (index == position) {
                selectedIndex.value = position
                SheetState3.Open
            } else {
                SheetState3.Close
            }
    }

    // Only a collapsed click forces the next height commit; clicks while open leave the flag
    // unchanged.
    if (slideOffset == 0f && !suppressHeightCommit) {
        clickedAtCollapsed.value = true
    }
}

/**
 * The remember inside gives each call site its own state, kept across recompositions.
 */
@Composable
private fun createClassListItemState(
    initialState: SheetState3 = SheetState3.Close
): ClassListItemState =
    remember {
        ClassListItemState(
            title = mutableStateOf("title"),
            subTitle = mutableStateOf("subtitle"),
            initialState = mutableStateOf(initialState),
        )
    }

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewClassVerticalList() {
    // Four items exceed the three-item limit, so the preview shows the LazyColumn path with the
    // first item open.
    val data =
        mutableListOf(
            createClassListItemState(SheetState3.Open),
            createClassListItemState(),
            createClassListItemState(),
            createClassListItemState(),
        )
    GettThemePreview(false) {
        ClassVerticalList(
            title = remember { mutableStateOf(NativeText.Simple("Title")) },
            listItems = remember { mutableStateOf(data) },
            isVisible = remember { mutableStateOf(true) },
            isShimmer = remember { mutableStateOf(false) },
        )
    }
}
