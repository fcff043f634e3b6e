/*
 * Draws the rows of a settings list in Compose. SettingListItem wraps each item in the ListItem
 * container, passing the item's location and click handler. SettingListItemRow then chooses a
 * layout from the item's subtype. Input action items get a title and a single-line text field with
 * an optional send button. Every other item gets a title and subtitle column, plus a trailing
 * switch, checkmark or chevron depending on its type. Text, subtitle and toggle values are read
 * from and written to state held in the item itself. SettingsSpace inserts a vertical gap between
 * rows.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.ListItem

@Composable
private fun InputActionItemRow(item: ListItem.InputActionItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title line and its 8dp gap appear only when the resolved title is non-empty, so an
        // untitled item starts directly with the field.
        val title = getTitle(item.title, item.titleRes)
        if (title.isNotEmpty()) {
            Text(text = title, color = AppTheme.colors.primaryText, style = AppTheme.typography.body1)
            Spacer(modifier = Modifier.height(8.dp))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the field take whatever width remains after the spacer and the
            // optional button. Each keystroke is written back into item.inputText, the same value
            // the button later sends.
            BasicTextField(
                value = item.inputText.value,
                onValueChange = { item.inputText.value = it },
                modifier = Modifier
                    .weight(1f)
                    .border(1.dp, AppTheme.colors.outline, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                textStyle = AppTheme.typography.body1.copy(color = AppTheme.colors.primaryText),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                singleLine = true,
                cursorBrush = SolidColor(AppTheme.colors.cursor),
                decorationBox = { innerTextField ->
                    if (item.inputText.value.isEmpty()) {
                        // The hint is drawn only while the text is empty, and in the same box as
                        // innerTextField, so the two overlap instead of stacking.
                        Text(text = item.inputHint, color = AppTheme.colors.secondaryText, style = AppTheme.typography.body1)
                    }
                    innerTextField()
                }
            )
            // The 12dp spacer is added even when there is no action button, so the field always
            // ends 12dp short of the row's padding.
            Spacer(modifier = Modifier.size(12.dp))
            // The click passes the field's current text at the moment of tapping, not the text
            // from when the row was composed.
            if (item.hasActionButton) Image(
                painter = painterResource(R.drawable.ic_operation_chevron_drilldown),
                contentDescription = "Send",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { item.onActionClick(item.inputText.value) },
                colorFilter = ColorFilter.tint(AppTheme.colors.accent)
            )
        }
    }
}

@Composable
fun SettingListItem(
    item: ListItem
) {
    // The whole row is clickable through onItemClick, separately from any switch inside it.
    ListItem(itemLocation = item.getItemLocation(), onClick = item.onItemClick) {
        SettingListItemRow(item)
    }
}

@Composable
private fun SettingListItemRow(
    item: ListItem
) {
    // Special layout for input action list item
    if (item is ListItem.InputActionItem) {
        InputActionItemRow(item)
    } else {
        // Giving the text column weight 1f pushes the trailing widget to the right edge at its
        // natural size.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 16.dp, top = 16.dp, bottom = 16.dp)
        ) {

            Column(
                modifier = Modifier.weight(1f).wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                val title = getTitle(item.title, item.titleRes)
                // Unlike the input row, the title is drawn here even when it is empty.
                Text(text = title, color = AppTheme.colors.primaryText, style = AppTheme.typography.body1)
                if (item.subtitle.value.isNotEmpty()) {
                    Text(
                        text = item.subtitle.value,
                        color = AppTheme.colors.secondaryText,
                        style = AppTheme.typography.body4
                    )
                }
            }

            if (item is ListItem.ToggleItem) {
                // The switch shows toggleCheckedState rather than holding its own state, so it
                // only flips if onToggleChange or other code updates that value.
                Switch(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .height(10.dp),
                    checked = item.toggleCheckedState.value,
                    onCheckedChange = { checked -> item.onToggleChange(item, checked) },
                    thumbContent = {},
                    enabled = item.toggleEnabledState.value,
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = AppTheme.colors.accent,
                        uncheckedTrackColor = AppTheme.colors.uncheckedTrack,
                        uncheckedBorderColor = AppTheme.colors.uncheckedBorder
                    )
                )
            }

            // The checkmark is drawn only when checked and no space is kept for it otherwise; its
            // description is therefore always "true".
            if (item is ListItem.CheckmarkItem && item.isCheckedState.value) {
                Image(
                    painter = painterResource(R.drawable.ic_operation_valid),
                    contentDescription = item.isCheckedState.value.toString(),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(AppTheme.colors.accent)
                )
            }

            // The chevron appears only for regular items with hasArrow set, and has an empty
            // description.
            if (item is ListItem.RegularItem && item.hasArrow) {
                Image(
                    painter = painterResource(R.drawable.ic_operation_chevron_drilldown),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }
        }
    }
}

@Composable
fun SettingsSpace(height: Int){
  // The height is read as dp, so SettingsSpace(16) gives a 16.dp gap.
  Spacer(modifier = Modifier.height(height.dp))
}
