/*
 * Renders the notifications settings screen as a scrollable list inside the activity scaffold, and
 * lifts the app bar once the list is scrolled. A derived state over the list's scroll state yields
 * the elevation, which is written into the screen state's app bar state on each composition. While
 * loading nothing is drawn; once loaded, each item is passed by kind to a header, list-item or
 * spacer renderer.
 */
package com.veldevia.android.legacy.activities.settings.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity as ComposeActivityScaffold
import com.veldevia.android.redesign.ui.composeables.SettingHeader as RenderSection
import com.veldevia.android.redesign.ui.composeables.SettingListItem as RenderSettingsItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace as RenderSettings
import unnamed.AppTheme
import unnamed.DimensionDefaults as DimensionsHolder
import unnamed.ScreenItem as NotificationItem

@Composable
private fun BuildList(list: List<NotificationItem>) {
    // Items are drawn in list order; any subtype other than the three handled draws nothing.
    list.forEach { viewType ->
        when (viewType) {
            is NotificationItem.HeaderItem -> RenderSection(viewType)
            is NotificationItem.ListItem -> RenderSettingsItem(viewType.listItem)
            is NotificationItem.SpaceItem -> RenderSettings(viewType.height)
            else -> {}
        }
    }
}

@Composable
internal fun NotificationsSettingsScreen(state: ScreenState) {
    val scrollState = rememberLazyListState()

    // Elevate the app bar (header shadow) once the list is scrolled past a small offset
    val appBarElevation by remember {
        // derivedStateOf lets readers recompose only when the result flips between 10.dp and 0.dp,
        // not on every scrolled pixel.
        derivedStateOf {
            if (scrollState.firstVisibleItemScrollOffset > DimensionsHolder.spacing16) {
                10.dp
            } else {
                0.dp
            }
        }
    }
    state.appBarState.value.elevation.value = appBarElevation

    ComposeActivityScaffold(
        state = state
    ) { _, _, _ ->
        LazyColumn(
            state = scrollState,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            // The whole list sits in one lazy item, so its scroll offset keeps growing as the user
            // scrolls through it.
            item {
                when (state) {
                    is ScreenState.Loading -> {}

                    is ScreenState.Loaded -> {
                        BuildList(list = state.items)
                    }
                }
            }
        }
    }
}
