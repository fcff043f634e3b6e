/*
 * Renders the settings screen as a scrolling column of header, list and space entries taken from
 * SettingsScreenState, and ties the app bar's elevation to how far that column has scrolled. The
 * scroll state feeds a derived elevation, which is written into the state's app bar state on each
 * composition. Entries are drawn only once the state stops reporting loading.
 */
package com.veldevia.android.redesign.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace
import unnamed.AppTheme
import androidx.compose.ui.platform.LocalDensity
import unnamed.DimensionDefaults
import unnamed.ScreenItem
import unnamed.ScreenItem.HeaderItem
import unnamed.ScreenItem.ListItem
import unnamed.ScreenItem.SpaceItem
import unnamed.SettingsScreenState

@Composable
fun SettingsActivityScreen(state: SettingsScreenState) {

    val listState = rememberLazyListState()
    // The sticky elevation threshold: DimensionDefaults' 56 dp size in px
    val stickyElevationThresholdPx = with(LocalDensity.current) { DimensionDefaults.size.roundToPx() }

    // The app bar gets an elevation once the list has scrolled past the threshold
    val elevation by remember {
        // derivedStateOf notifies readers only when the result flips between the two values, not
        // on every scrolled pixel.
        derivedStateOf {
            // The column holds a single item, so this offset is the whole scroll distance. The
            // test is strict: with a 112 px threshold, an offset of 112 stays flat and 113 raises
            // the bar.
            if (listState.firstVisibleItemScrollOffset > stickyElevationThresholdPx) {
                10.dp
            } else {
                0.dp
            }
        }
    }

    // Stores the current elevation in the shared app bar state so that code drawing the bar can
    // read it.
    state.appBarState().value.elevation.value = elevation

    ComposeActivity(state) { _, _, _ ->
        LazyColumn(
            state = listState, modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.backgroundColor()),
            contentPadding = PaddingValues(
                bottom = 16.dp
            )
        ) {
            // All entries sit in one lazy item, so they compose together rather than one by one as
            // they scroll into view.
            item {
                // While loading, this item is empty and the column has nothing to scroll.
                if (!state.isLoading().value) {
                    val list = state.items().value

                    BuildList(list = list)
                }
            }
        }
    }
}

@Composable
private fun BuildList(list: List<ScreenItem>) {
    // Entries are emitted in list order, and an empty list leaves the column blank.
    list.forEach { item ->
        when (item) {
            is HeaderItem -> {
                SettingHeader(item = item)
            }

            is ListItem -> {
                SettingListItem(item = item.listItem)
            }

            is SpaceItem -> {
                SettingsSpace(height = item.height)
            }
        }
    }
}
