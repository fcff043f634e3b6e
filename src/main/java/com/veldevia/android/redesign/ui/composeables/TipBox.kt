/*
 * Renders a tip picker with a title, a row of percentage options and a message beneath, all read
 * from one TipBoxUi. TipBox resolves the texts and hands the colors, options and callback to the
 * private TipBoxRadioGroup. That row draws one equal-width box per option and highlights it when
 * its isSelected value is true. Clicks only report the option to onTipSelected, so the caller must
 * update isSelected for the highlight to move.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.paymentSettings.TipBoxUi
import com.veldevia.gettdesign.util.toGettDesignColor
import unnamed.AppTheme
import unnamed.TipBoxColors
import unnamed.TipOption

@Composable
fun TipBox(modifier: Modifier = Modifier, tipBoxUi: TipBoxUi) {
    // Both the title and the message need a Context to be turned into a CharSequence through
    // toCharSequence.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = tipBoxUi.tipsTitle.toCharSequence(context),
            color = AppTheme.colors.primaryText,
            style = AppTheme.typography.body
        )
        TipBoxRadioGroup(
            colors = tipBoxUi.colors,
            tips = tipBoxUi.tips,
            onTipSelected = tipBoxUi.onTipSelected
        )
        // The message is read through its value on each composition, so it can change with the
        // chosen tip while the title stays fixed.
        Text(
            text = tipBoxUi.tipsMessage.value.toCharSequence(context),
            color = AppTheme.colors.primaryText,
            style = AppTheme.typography.body,
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
        )
    }
}

@Composable
private fun TipBoxRadioGroup(
    colors: TipBoxColors,
    tips: List<TipOption>,
    onTipSelected: (TipOption) -> Unit
) {
    // The 42dp height is fixed, and weight(1f) on each child splits the width evenly. With four
    // tips, each box gets a quarter of the row.
    Row(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .background(
                colors.background.toGettDesignColor(),
                shape = RoundedCornerShape(8.dp)
            )
            .height(42.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Boxes keep the list's order. An empty list leaves only the empty rounded background bar.
        tips.forEach { item ->
            val accessibilityText = when (item.isSelected.value) {
                true -> "is selected"
                false -> "not selected"
            }
            // Padding comes before background, so each highlight is inset 2dp and the row color
            // shows around it as a border.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .padding(start = 2.dp, top = 2.dp, end = 2.dp, bottom = 2.dp)
                    .background(
                        color = if (item.isSelected.value) colors.selectedBackground.toGettDesignColor() else colors.background
                            .toGettDesignColor(),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable { onTipSelected(item) }
                    .semantics(mergeDescendants = true) {
                        contentDescription = "${item.amount}% $accessibilityText"
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${item.amount}%",
                    // Announced through the enclosing box's content description
                    modifier = Modifier.clearAndSetSemantics { },
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.label
                )
            }
        }
    }
}
