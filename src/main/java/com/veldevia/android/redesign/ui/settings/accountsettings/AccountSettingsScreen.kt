/*
 * Draws the account settings screen as one full-size column on the theme background. It renders
 * every item in state.items in list order, picking the composable by item kind, and then shows the
 * description text below them in the secondary caption style.
 */
package com.veldevia.android.redesign.ui.settings.accountsettings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace
import unnamed.AccountSettingsState
import unnamed.AppTheme
import unnamed.ScreenItem

@Composable
fun AccountSettingsScreen(state: AccountSettingsState) {

    // The context is read here because toCharSequence needs it to turn the description into
    // displayable text.
    val context = LocalContext.current
    Column(
        modifier = Modifier

            .background(AppTheme.colors.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With an empty item list, the column shows only the description.
        for (item in state.items.value) {
            // Headers and list rows get their item's data, while space items pass only their
            // height.
            when (item) {
                is ScreenItem.HeaderItem -> SettingHeader(item)
                is ScreenItem.ListItem -> SettingListItem(item.listItem)
                is ScreenItem.SpaceItem -> SettingsSpace(item.height)
            }
        }

        // The description has 24dp of padding on each side and 12dp above and below.
        Text(
            text = state.description.value.toCharSequence(context),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.caption,
        )
    }
}
