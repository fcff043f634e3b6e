/*
 * Draws the location lists of the View-hosted location screens in Compose.
 * LocationsViewPagerContent turns each page's state into a LocationsList and hands the lists, with
 * header and tab state, to TabsViewPager. Each list converts its LocationListItem rows with
 * toLocationItem and draws them as LocationRow, followed by an optional MapButtonRow. Every tap
 * goes through one report function to the callback held in a State. The lists read their content
 * from the state objects' values during composition, so a change to those values redraws them.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import unnamed.AppTheme
import unnamed.LocationItem
import unnamed.LocationsUiState
import unnamed.LocationsViewState
import unnamed.MapButtonState
import unnamed.SearchState
import unnamed.TabsParams
import unnamed.TabsViewPagerState
import unnamed.TitleParams

/**
 * A View-hosted location list: optional title, the rows, and the button under them. A tap on a row
 * or on the button reports its result to [onItemSelectedCallback]. The list goes back to its top
 * whenever [condition] (the tab asked for) changes.
 */
@Composable
fun LocationsList(
    uiState: LocationsUiState,
    onItemSelectedCallback: State<((LocationResult) -> Unit)?>,
    condition: State<SearchState?>,
) {
    // A hidden list composes nothing, so its remembered scroll position is dropped and it starts
    // at the top when shown again.
    if (!uiState.isVisible.value) {
        return
    }
    val listState = rememberLazyListState()
    // Keyed on the tab asked for: the first composition and each change of tab restart this
    // effect, scrolling back to the first row.
    LaunchedEffect(condition.value) {
        listState.scrollToItem(0)
    }
    // A row or button without a result does nothing. The callback is read from its State at tap
    // time, so a callback set later still receives taps, and a null one drops them.
    val report: (LocationResult?) -> Unit = { result -> result?.let { onItemSelectedCallback.value?.invoke(it) } }
    Column(modifier = Modifier.fillMaxWidth()) {
        // No title line unless a title is set; its text is the title's condition turned into a
        // string.
        uiState.title.value?.let { title ->
            Text(
                text = title.condition.toString(),
                style = AppTheme.typography.body,
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                modifier = Modifier.padding(start = 32.dp, end = 16.dp, top = 12.dp),
            )
        }
        LazyColumn(state = listState, modifier = Modifier.fillMaxWidth()) {
            items(uiState.locations.value) { item ->
                LocationRow(item.toLocationItem()) { report(item.action) }
            }
        }
        // The button is drawn only when there is a button state, and its tap takes the same path
        // as a row's.
        uiState.buttonState.value?.let { button ->
            MapButtonRow(button) { report(button.result) }
        }
    }
}

@Composable
private fun LocationRow(locationItem: LocationItem, onClick: () -> Unit) {
    // The start and vertical padding match MapButtonRow, so the rows and the button line up.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 31.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is optional; its tint follows the item's imageTint, mapped to a theme colour.
        locationItem.imageRes?.let { icon ->
            val tint = when (locationItem.imageTint) {
                LocationItemImageTint.IconInteractive -> AppTheme.colors.iconInteractive
                LocationItemImageTint.IconInformative -> AppTheme.colors.iconInformative
            }
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(tint),
            )
        }
        // A 24 dp icon plus a 16 dp gap makes 40 dp, the same start as a row without an icon, so
        // all titles line up.
        Column(modifier = Modifier.padding(start = if (locationItem.imageRes == null) 40.dp else 16.dp)) {
            if (locationItem.title.isNotEmpty()) {
                Text(
                    text = locationItem.title,
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // Empty texts are skipped rather than drawn as blank lines. Autocomplete rows made
            // from Simple items pass an empty subtitle, so they draw a single line.
            if (locationItem.subTitle.isNotEmpty()) {
                Text(
                    text = locationItem.subTitle,
                    style = AppTheme.typography.caption,
                    color = AppTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}

@Composable
private fun MapButtonRow(button: MapButtonState, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 31.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button icon is drawn untinted, with a 16 dp gap before the text.
        button.icon?.let { icon ->
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(24.dp),
            )
        }
        // The text colour comes from the button's textColor, mapped to a theme colour.
        Text(
            text = button.title,
            style = AppTheme.typography.body,
            color = when (button.textColor) {
                LocationsPagerTextColorState.ButtonLinkMain -> AppTheme.colors.buttonLinkMain
                LocationsPagerTextColorState.TextPrimary -> AppTheme.colors.textPrimary
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * The tabbed pages of customviews.LocationsViewPager, drawn by the tree's [TabsViewPager]: the peek
 * header (fading with the sheet), the tab titles, one [LocationsList] per page.
 */
@Composable
fun LocationsViewPagerContent(viewState: LocationsViewState) {
    if (!viewState.pagerVisible.value) {
        return
    }
    // Every page gets the same callback and selected-tab state, so a tab change scrolls each
    // page's list back to its top.
    val views: List<@Composable () -> Unit> = viewState.pages.value.map { page ->
        @Composable {
            LocationsList(
                uiState = page,
                onItemSelectedCallback = viewState.locationCallback,
                condition = viewState.selectedTab,
            )
        }
    }
    // The header's alpha comes from inverseHalfSlideOffset and the tabs' alpha from
    // halfSlideOffset, so the two fade on different offsets of the sheet slide.
    TabsViewPager(
        state = TabsViewPagerState(
            isVisible = viewState.pagerVisible,
            titleParams = TitleParams(
                text = viewState.peekHeaderState.title,
                alpha = viewState.peekHeaderState.inverseHalfSlideOffset,
            ),
            tabsParams = TabsParams(
                tabsList = viewState.tabsState.titles,
                alpha = viewState.tabsState.halfSlideOffset,
            ),
            viewsList = views,
            selectedTab = viewState.selectedTab,
            userScrollEnabled = viewState.userScrollEnabled,
            isShimmer = viewState.shimmerEnabled,
        ),
    )
}
