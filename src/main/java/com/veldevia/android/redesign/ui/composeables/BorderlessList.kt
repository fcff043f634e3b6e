/*
 * Renders a full-screen, lazily scrolled list of ListEntry values, showing each Item as a
 * clickable row and each Separator as an inset divider. BorderlessList passes each entry's
 * position to BorderlessListItem, which picks the matching private row composable. The first and
 * last positions get extra vertical padding. Any focused element loses focus while the list is
 * being scrolled.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import unnamed.AppTheme

/**
 * Vertical padding depends on position: the first row gets 20dp on top and the last gets 20dp on
 * the bottom, while other edges get 10dp. A single-item list has both flags set, so it gets 20dp
 * on both sides. Clicking does nothing when onItemClick is null.
 */
@Composable
private fun BorderlessListItemRow(
    item: ListEntry.Item,
    isFirst: Boolean = false,
    isLast: Boolean = false
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { item.onItemClick?.invoke() }
            .padding(
                start = 24.dp,
                top = if (isFirst) 20.dp else 10.dp,
                bottom = if (isLast) 20.dp else 10.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading image is drawn only when imageRes is non-null; otherwise the text starts
            // right at the 24dp inset.
            item.imageRes?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 18.dp)
                )
            }
            Column(
                modifier = Modifier.wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.title,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.title
                )
                // The subtitle is forced to left-to-right direction, so it keeps that order even
                // under a right-to-left layout.
                Text(
                    text = item.subTitle,
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.subtitle.copy(textDirection = TextDirection.Ltr)
                )
            }
        }
        // Because the outer row uses SpaceBetween, this accent-tinted check mark sits at the far
        // end, away from the image and text group.
        if (item.isChecked) {
            Image(
                painter = painterResource(id = R.drawable.ic_operation_valid),
                contentDescription = null,
                modifier = Modifier.padding(end = 20.dp),
                alignment = Alignment.CenterEnd,
                colorFilter = ColorFilter.tint(color = AppTheme.colors.accent)
            )
        }
    }
}


// Separator row drawn between list entries
@Composable
private fun BorderlessListItemRow() {
    HorizontalDivider(
        modifier = Modifier
            .padding(start = 24.dp, top = 10.dp, bottom = 10.dp),
        thickness = 1.dp,
        color = AppTheme.colors.divider
    )
}

@Composable
fun BorderlessList(listItems: List<ListEntry>) {
    val state = rememberLazyListState()
    val manager = LocalFocusManager.current

    // Reading isScrollInProgress during composition makes this block rerun when scrolling starts,
    // which clears focus from any focused field.
    if (state.isScrollInProgress)
        manager.clearFocus()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        state = state
    ) {
        // Each entry becomes its own lazy item keyed only by position. Only the indexes 0 and size
        // - 1 are marked as first and last, and Separator entries ignore both flags.
        listItems.forEachIndexed { index, listEntry ->
            item { BorderlessListItem(listEntry, index == 0, index == listItems.size - 1) }
        }
    }
}

@Composable
fun BorderlessListItem(listItem: ListEntry, isFirst: Boolean = false, isLast: Boolean = false) {
    // Item entries get the full row with their position flags, and Separator entries get the
    // zero-argument divider overload.
    when (listItem) {
        is ListEntry.Item -> BorderlessListItemRow(item = listItem, isFirst = isFirst, isLast = isLast)
        is ListEntry.Separator -> BorderlessListItemRow()
    }
}

@SuppressLint("ResourceType")
@Preview
@Composable
private fun PreviewCountrySelectorScreen() {

    // The sample list holds a checked item with an image, a separator and an unchecked item
    // without an image, so it shows both end paddings and both row variants.
    val list = arrayListOf<ListEntry>()
    list.add(
        ListEntry.Item("name", "subtitle", true, R.drawable.ic_country_uk, null)
    )
    list.add(ListEntry.Separator)
    list.add(
        ListEntry.Item("name", "subtitle", false, null, null)
    )
    BorderlessList(list)
}
