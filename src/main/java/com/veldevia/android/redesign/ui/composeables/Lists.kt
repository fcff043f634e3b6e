/*
 * Builds grouped settings-style list rows and section headers in Compose. ListItem picks outer
 * padding and corner clipping from the row's ListItemLocation, so consecutive FIRST, MIDDLE and
 * LAST rows join into one rounded card. A divider follows every row except the one that closes a
 * group. SettingHeader takes its padding and typography from HeaderItemLocation and its text from
 * getTitle, which prefers a literal string over a string resource.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation

import unnamed.AppTheme
import androidx.compose.foundation.layout.PaddingValues
import unnamed.ScreenItem

@Composable
fun AddDivider() {
    // Inset only at the start, so the line reaches the card's right edge but leaves a gap on the
    // left.
    HorizontalDivider(
        modifier = Modifier.padding(start = 24.dp),
        thickness = 1.dp,
        color = AppTheme.colors.divider
    )
}

@Composable
fun ListItem(
    modifier: Modifier = Modifier,
    itemLocation: ListItemLocation,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {

    val shape = getRoundedCornersShape(itemLocation)
    val paddings = getPadding(itemLocation)

    // Padding comes before clip and background, so the margin stays unfilled and only the inner
    // area is rounded and painted. When onClick is null the click handling is disabled.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(paddings)
            .clip(shape)
            .background(AppTheme.colors.background)
            .clickableDebounced(
                enabled = onClick != null,
                onClick = { onClick?.invoke() }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()

        // Only FIRST and MIDDLE rows get a divider because another row of the same card follows
        // them; LAST and SINGLE_ITEM close the card.
        if (itemLocation == ListItemLocation.FIRST || itemLocation == ListItemLocation.MIDDLE) {
            AddDivider()
        }
    }
}

@Composable
fun SettingHeader(
    item: ScreenItem.HeaderItem,
) {

    val paddings = getHeaderPadding(item.headerLocation)
    val style = getHeaderStyle(item.headerLocation)
    val title = getTitle(item.title, item.titleRes)
    val titleColor = AppTheme.colors.titleText

    Text(
        title,
        modifier = Modifier.padding(paddings),
        color = titleColor,
        style = style
    )


}

/**
 * A TOP header sits 28dp below whatever precedes it, while a BOTTOM header uses a tighter 10dp
 * above and 4dp below.
 */
private fun getHeaderPadding(headerLocation: HeaderItemLocation): PaddingValues = when (headerLocation) {
    HeaderItemLocation.TOP -> {
        PaddingValues(top = 28.dp, start = 20.dp)
    }

    HeaderItemLocation.BOTTOM -> {
        PaddingValues(top = 10.dp, bottom = 4.dp, start = 20.dp)
    }
}

@Composable
private fun getHeaderStyle(location: HeaderItemLocation): TextStyle = when (location) {
    HeaderItemLocation.TOP -> AppTheme.typography.headerStyle
    HeaderItemLocation.BOTTOM -> AppTheme.typography.subHeaderStyle
}

/**
 * Only FIRST and SINGLE_ITEM add 10dp on top, so rows inside a group touch and the gap appears
 * only above each group. No case adds bottom padding.
 */
private fun getPadding(itemLocation: ListItemLocation): PaddingValues = when (itemLocation) {
    ListItemLocation.FIRST -> {
        PaddingValues(top = 10.dp, start = 20.dp, end = 20.dp)
    }

    ListItemLocation.MIDDLE -> {
        PaddingValues(start = 20.dp, end = 20.dp)
    }

    ListItemLocation.LAST -> {
        PaddingValues(start = 20.dp, end = 20.dp)
    }

    ListItemLocation.SINGLE_ITEM -> {
        PaddingValues(top = 10.dp, start = 20.dp, end = 20.dp)
    }
}

/**
 * For a group of three rows, the first is rounded on top, the middle is square and the last is
 * rounded at the bottom, forming one card with 10dp corners.
 */
fun getRoundedCornersShape(itemLocation: ListItemLocation): RoundedCornerShape =
    when (itemLocation) {
        ListItemLocation.FIRST -> {
            RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
        }

        ListItemLocation.MIDDLE -> {
            RoundedCornerShape(0.dp)
        }

        ListItemLocation.LAST -> {
            RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp)
        }

        ListItemLocation.SINGLE_ITEM -> {
            RoundedCornerShape(10.dp)
        }
    }

@Composable
fun getTitle(
    title: String?,
    @StringRes titleRes: Int?,
): String {

    // A non-empty title wins; otherwise a resource id is loaded only if it is non-null and
    // nonzero. With neither, the header shows empty text.
    return if (!title.isNullOrEmpty()) {
        title
    } else if (titleRes != null && titleRes != 0) {
        stringResource(titleRes)
    } else {
        ""
    }
}
