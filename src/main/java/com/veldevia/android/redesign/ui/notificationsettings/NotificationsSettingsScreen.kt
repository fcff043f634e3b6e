/*
 * Shows the notification settings as a scrolling list inside ComposeActivity, driven by
 * NotificationsSettingsState. The app bar's elevation rises once the list scrolls past a threshold
 * that is converted to pixels, and it is written into appBarState on each recomposition. In
 * Initial state the list shows nothing; in Data state BuildList maps each ScreenItem to its
 * setting composable.
 */
package com.veldevia.android.redesign.ui.notificationsettings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace

import unnamed.AppTheme
import unnamed.DimensionDefaults
import unnamed.NotificationsSettingsState
import unnamed.ScreenItem

@Composable
private fun BuildList(list: List<ScreenItem>) {
    list.forEach { item ->
        when (item) {
            is ScreenItem.HeaderItem -> {
                SettingHeader(item)
            }
            is ScreenItem.ListItem -> {
                SettingListItem(item.listItem)
            }
            is ScreenItem.SpaceItem -> {
                SettingsSpace(item.height)
            }
        }
    }
}


@Composable
fun NotificationsSettingsScreen(state: NotificationsSettingsState) {
    val listState = rememberLazyListState()
    // The scroll offset is in px: DimensionDefaults.size (56 dp) in px is the threshold.
    val thresholdPx = with(LocalDensity.current) { DimensionDefaults.size.roundToPx() }
    //handle top bar elevation
    val elevation = remember {
        derivedStateOf {
            // For example, at density 2.0 a 56 dp threshold is 112 px, so an offset of 120 px
            // gives 10.dp and 100 px gives 0.dp.
            if (listState.firstVisibleItemScrollOffset > thresholdPx) 10.dp else 0.dp
        }
    }
    // This is assigned during composition, so the elevation change shows up only when this screen
    // recomposes.
    state.appBarState.value.elevation.value = elevation.value

    ComposeActivity(state) { _, _, _ ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background),
            state = listState
        ) {
            // The whole list sits in one lazy item, so the first visible offset tracks the total
            // scroll distance.
            item {
                when (val notificationsState = state.notificationsState.value) {
                    is NotificationsState.Initial -> {

                    }

                    is NotificationsState.Data -> {
                        BuildList(notificationsState.content)
                    }
                }
            }
        }
    }
}
