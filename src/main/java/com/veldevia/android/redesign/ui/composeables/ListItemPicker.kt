/*
 * Draws a scrollable wheel of values and keeps it in step with an outside value in both
 * directions. A null row pads each end, so the lazy list's first visible index is the selection.
 * One effect reports that index once scrolling stops, and another scrolls the list when the value
 * changes from outside. Both effects read the latest value and callback through updated states.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Every row is this tall; the picker is three rows high and its lines sit one and two rows down.
 */
private val PICKER_ROW_HEIGHT = 40.dp

/**
 * A wheel picker over [valuesList]: three rows are visible, the middle one between two
 * [separatorColor] lines holds the selection. A fling settles on a row, and the value that ends up
 * in the middle is passed to [onValueChange]. A new [value] from outside scrolls the wheel to it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> ListItemPicker(
    modifier: Modifier = Modifier,
    format: (T) -> String = { it.toString() },
    value: T,
    onValueChange: (T) -> Unit,
    separatorColor: Color,
    valuesList: List<T>,
    style: TextStyle = LocalTextStyle.current,
) {
    // One empty row before and after the values lets the first and last value reach the middle;
    // the middle row therefore shows valuesList[firstVisibleItemIndex].
    val rows: List<T?> = remember(valuesList) { listOf<T?>(null) + valuesList + listOf<T?>(null) }
    // Starts with the value in the middle. Example: values [a, b, c] with value c give index 2, so
    // the visible rows are b, c and the trailing null. A missing value gives -1, raised to 0,
    // which centres the first value.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = valuesList.indexOf(value).coerceAtLeast(0))
    // Snapping stops a fling on a row edge, so the first visible index names a whole row.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    // These let the long-lived effect below use the current value and callback without restarting.
    val currentValue by rememberUpdatedState(value)
    val currentOnValueChange by rememberUpdatedState(onValueChange)

    // Emits only while no scroll runs and only a changed index, so a drag reports once, where it
    // settles.
    LaunchedEffect(listState, valuesList) {
        snapshotFlow { listState.isScrollInProgress to listState.firstVisibleItemIndex }
            .filter { (scrolling, _) -> !scrolling }
            .map { (_, index) -> index }
            .distinctUntilChanged()
            .collect { index ->
                val selected = valuesList.getOrNull(index)
                // The index one past the values, from the trailing empty row, becomes null and is
                // skipped. The check against the current value stops the effect below from having
                // its own scroll reported back.
                if (selected != null && selected != currentValue) currentOnValueChange(selected)
            }
    }

    // Skipped for a value not in the list, for one already centred, and during a scroll, so it
    // does not fight a drag.
    LaunchedEffect(value, valuesList) {
        val index = valuesList.indexOf(value)
        if (index >= 0 && index != listState.firstVisibleItemIndex && !listState.isScrollInProgress) {
            listState.scrollToItem(index)
        }
    }

    Box(modifier = modifier.height(PICKER_ROW_HEIGHT * 3)) {
        LazyColumn(
            state = listState,
            flingBehavior = flingBehavior,
            modifier = Modifier.fillMaxWidth(),
        ) {
            itemsIndexed(rows) { _, row ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(PICKER_ROW_HEIGHT),
                    contentAlignment = Alignment.Center,
                ) {
                    if (row != null) Text(text = format(row), style = style, maxLines = 1)
                }
            }
        }
        // At 40 dp and 80 dp, above and below the middle row.
        HorizontalDivider(color = separatorColor, modifier = Modifier.offset(y = PICKER_ROW_HEIGHT))
        HorizontalDivider(color = separatorColor, modifier = Modifier.offset(y = PICKER_ROW_HEIGHT * 2))
    }
}
