/*
 * Renders a horizontal row of class squares inside a full-width box that appears only while the
 * visibility flag is set, or three loading placeholders while shimmer is on. ClassSquareRowList
 * chooses the data and hands it to CreateLazyRow. CreateLazyRow sizes each square from the screen
 * width and item count, pads only the row's outer edges and wraps the caller's click handler. A
 * selected click closes every other square, opens the clicked one and writes its index into the
 * shared selectedIndex state. When an outer handler exists, that index change triggers an animated
 * scroll toward the square.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.ImageBoxState

/**
 * Callers pass MutableState holders so they can change items, visibility, shimmer and the callback
 * from outside, and this composable recomposes when they do; selectedIndex is both read and
 * written below.
 */
@Composable
fun ClassSquareRowList(
    items: MutableState<List<ClassSquareViewState>> = mutableStateOf(listOf()),
    isVisible: MutableState<Boolean> = mutableStateOf(false),
    isShimmer: MutableState<Boolean> = mutableStateOf(false),
    selectedIndex: MutableState<Int> = mutableIntStateOf(-1),
    onClick: MutableState<((SquareClickEvent) -> Unit)?> = mutableStateOf({ _ -> })
) {
    // While hidden nothing is composed, so the row and its remembered scroll state leave
    // composition.
    if (isVisible.value) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            when {
                isShimmer.value -> {
                    // Placeholders get no outer click handler, so the scroll effect in
                    // CreateLazyRow is skipped for them.
                    val listItem = listOf(createShimmerItem(), createShimmerItem(), createShimmerItem())
                    CreateLazyRow(listItem)
                }
                else -> CreateLazyRow(items.value, selectedIndex, onClick.value)
            }
        }
    }
}

@Composable
private fun CreateLazyRow(
    list: List<ClassSquareViewState>,
    selectedIndex: MutableState<Int> = mutableIntStateOf(-1),
    onClick: ((SquareClickEvent) -> Unit)? = null,
) {
    val coroutineScope = rememberCoroutineScope()
    val deviceWidth = LocalConfiguration.current.screenWidthDp.dp
    val density = LocalDensity.current.density
    val scrollState = rememberLazyListState()
    // Example: on a 360dp screen with 4 items, (360 - 20) / 3.5 is about 97dp, which is raised to
    // the 120dp minimum.
    val squareWidth = getSquareWidth(list.size, deviceWidth)

    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(AppTheme.colors.background)

    LazyRow (
        modifier = modifier,
        state = scrollState
    ) {
        list.forEachIndexed { index, item ->
            item {
                val paddingValues = getSquarePaddingValues(list.size, index)
                // Keyed on list, selectedIndex and onClick, so the lambda is rebuilt when any of
                // them changes and never acts on a stale list.
                val onItemClick: ((SquareClickEvent) -> Unit) = remember(list, selectedIndex,
                    onClick) {
                    {
                        val clickedIndex = it.clickedPosition
                        // Only ClickedSelected changes styles; disabled and plain clicks go
                        // straight to the outer callback.
                        when (it) {
                            is SquareClickEvent.ClickedSelected -> list.forEachIndexed { i, item ->
                                if (i != clickedIndex) item.style.value = StateStyle.Close
                                else {
                                    selectedIndex.value = clickedIndex
                                    item.style.value = StateStyle.Open
                                }
                            }
                            is SquareClickEvent.ClickedDisabled,
                            is SquareClickEvent.Clicked -> Unit
                        }
                        // Runs for every event type, after the styles and selectedIndex have been
                        // updated.
                        onClick?.invoke(it)
                    }
                }
                ClassSquare(item, squareWidth, paddingValues, index, onClick = onItemClick)
            }
        }
    }

    //scroll if square is partially shown
    if (onClick != null) {
        val selectedItemIndex = selectedIndex.value
        // Reading selectedIndex here subscribes this composable to it, and keying the effect on
        // that value restarts it on each new selection.
        LaunchedEffect(selectedItemIndex) {
            // Skips -1, meaning nothing selected, and any index beyond the end of a list that has
            // shrunk.
            if (selectedIndex.value != -1 && list.size > selectedIndex.value) {
                coroutineScope.launch {
                    // calculateScrollOffset works in dp, so its result is multiplied by density
                    // because animateScrollToItem takes a pixel offset.
                    scrollState.animateScrollToItem(
                        selectedIndex.value,
                        (calculateScrollOffset(
                            squareWidth.value.toInt(),
                            list.size,
                            selectedIndex.value
                        ) * density).toInt()
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewClassSquareRowList() {
    // Four items, so the preview uses the scrollable width branch of getSquareWidth.
    val list = mutableListOf(
        createClassSquareState(),
        createClassSquareState(),
        createClassSquareState(),
        createClassSquareState()
    )

    GettThemePreview(true) {
        ClassSquareRowList(items = remember { mutableStateOf(list) }, isVisible = remember {
            mutableStateOf(
                true
            )
        }, isShimmer = remember {
            mutableStateOf(
                false
            )
        })
    }
}

/**
 * [calculateScrollOffset]
 * Method that calculate the horizontal offset for list scroll in case of right selected square
 *
 * @param squareWidth the size of square
 * @param listItemsSize the size of square list
 * @param selectedIndex the index of selected square
 *
 * @return the offset value that will be apply as scroll animation
 */
fun calculateScrollOffset(squareWidth: Int, listItemsSize: Int, selectedIndex: Int): Int {
    val lastIndex = listItemsSize - 1
    val scrollIndex = 4
    // 30.dp.value is the plain number 30 in dp units, not pixels; the caller converts it.
    val margin = 30.dp.value.toInt()

    // Short lists and the first or last square scroll with no offset. Example: squareWidth 120, 6
    // items, index 2 gives -(120 * 4 + 30) = -510.
    return if (listItemsSize < scrollIndex || selectedIndex == 0 || selectedIndex == lastIndex) {
        0
    } else {
        -(squareWidth * scrollIndex + margin)
    }
}

@Composable
private fun createClassSquareState(): ClassSquareViewState {
    // remember keeps the same state object for this call site across preview recompositions.
    return remember { ClassSquareViewState(
        title = mutableStateOf( "title"),
        subtitle = mutableStateOf( "subtitle"),
        imageBoxState = mutableStateOf(
            ImageBoxState(
            imageUrl = mutableStateOf(null),
            placeHolder = R.drawable.ic_undefined_class,
            boxWidth = 70.dp,
            boxHeight = 28.dp
        )
        )
    ) }
}

/**
 * Placeholder with only the loading flag set; every other field keeps its default.
 */
private fun createShimmerItem() = ClassSquareViewState(isLoading = mutableStateOf(true))

/**
 * Margins go only on the outer edges. One item gets 10dp on both sides, two items get 15dp on
 * their outer sides, and three or more get 10dp at the start of the first and the end of the last.
 */
private fun getSquarePaddingValues(listSize: Int, itemIndex: Int) = if (listSize == 1) {
    PaddingValues(
        start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp
    )
} else if (listSize == 2) {
    if (itemIndex == 0) PaddingValues(
        start = 15.dp, top = 0.dp, end = 0.dp, bottom = 0.dp
    ) else PaddingValues(
        start = 0.dp, top = 0.dp, end = 15.dp, bottom = 0.dp
    )
} else if (listSize == 3) {
    when (itemIndex) {
        0 -> PaddingValues(
            start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp
        )
        1 -> PaddingValues(
            start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp
        )
        else -> PaddingValues(
            start = 0.dp, top = 0.dp, end = 10.dp, bottom = 0.dp
        )
    }
} else {
    when (itemIndex) {
        0 -> PaddingValues(
            start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp
        )
        listSize - 1 -> PaddingValues(
            start = 0.dp, top = 0.dp, end = 10.dp, bottom = 0.dp
        )
        else -> PaddingValues(0.dp)
    }
}

/**
 * For one to three items, the widths plus the paddings above fill exactly the screen width.
 * Example: two items on a 360dp screen are 165dp each, plus 15dp on each side. Four or more items
 * show about three and a half squares, so the row scrolls.
 */
private fun getSquareWidth(listSize: Int, screenWidth: Dp) = when (listSize) {
    1 -> screenWidth - 20.dp
    2 -> (screenWidth - 30.dp) / 2
    3 -> (screenWidth - 20.dp) / 3
    else -> {
        ((screenWidth - 20.dp) / 3.5f)
            .coerceAtLeast(120.dp)
    }
}
