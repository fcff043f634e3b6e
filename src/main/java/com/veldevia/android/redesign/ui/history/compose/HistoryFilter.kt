/*
 * Builds the body of a history filter bottom sheet: a header with a title and a tappable action
 * label, then one rounded card per filter section with a row for each filter. The caller owns all
 * state through HistoryFilterState. Row taps report the filter type and the opposite of its
 * current selectedState to onFilterChange, and this code never writes selectedState itself. A
 * row's check mark therefore changes only when the caller updates that value. The action label
 * first sets the optional Boolean flag and then calls onClick.
 */
package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType
import com.veldevia.gettdesign.R

import unnamed.AppTheme
import unnamed.HistoryDefaults
import unnamed.HistoryFilterItemState
import unnamed.HistoryFilterSectionState
import unnamed.HistoryFilterState

/**
 * Public entry point: state is an optional flag that the action label sets to true, and the
 * preview below passes null.
 */
@Composable
fun HistoryFilterBottomSheetContent(
    historyFilterState: HistoryFilterState,
    state: MutableState<Boolean>?
){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.background)
            .padding(bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box's TopStart alignment is overridden by each child's own align, so the title is
        // centred and the action label sits at the right edge of the same header area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 18.dp),
            contentAlignment = Alignment.TopStart
        ){
            Text(
                text = historyFilterState.title,
                modifier = Modifier
                    .wrapContentSize() // To adjust size based on content
                    .align(Alignment.Center),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.titleStyle
            )
            Text(
                text = historyFilterState.actionText,
                modifier = Modifier
                    .wrapContentSize() // To adjust size based on content
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // The flag is set before onClick runs, so onClick already sees it as true;
                        // with a null state only onClick runs.
                        state?.value = true
                        historyFilterState.onClick()
                    },
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.titleStyle
            )
        }
        // Sections are drawn in list order, and every section gets the same onFilterChange
        // callback.
        for (section in historyFilterState.sections) {
            HistoryFilterSection(section, historyFilterState.onFilterChange)
        }
    }
}

/**
 * One 56dp row per filter: an icon, a title and, only when selected, a tinted check icon at the
 * far end.
 */
@Composable
private fun HistoryFilterItem(item: HistoryFilterItemState,  onFilterChange: (HistoryFilterType, Boolean) -> Unit){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable {
                // Sends the inverted value rather than changing it here, so a selected row reports
                // false and an unselected one reports true.
                onFilterChange(item.filterType, !item.selectedState.value)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        Image(
            painter = painterResource(item.icon),
            contentDescription = item.title,
            modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = item.title,
            modifier = Modifier
                .wrapContentSize() // To adjust size based on content
                .align(Alignment.CenterVertically),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.bodyStyle
        )
        // The weighted spacer takes all leftover width, pushing the check icon and its trailing
        // spacer to the row's end; unselected rows keep only this spacer after the title.
        Spacer(modifier = Modifier.weight(1f))
        if (item.selectedState.value) {
            Image(
                painter = painterResource(R.drawable.ic_operation_valid),
                contentDescription = "selected",
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Wraps one section's items in a single rounded card with 20dp outer padding, so sections appear
 * as separate cards stacked down the sheet.
 */
@Composable
private fun HistoryFilterSection(
    section: HistoryFilterSectionState,
    onFilterChange: (HistoryFilterType, Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            section.sectionItems.forEachIndexed { index, item ->
                HistoryFilterItem(item, onFilterChange)
                // Dividers go only between items: with three items, dividers follow indices 0 and
                // 1 but not 2, and a one-item section has none.
                if (index < section.sectionItems.size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 16.dp),
                        thickness = 1.dp,
                        color = AppTheme.colors.divider
                    )
                }
            }
        }
    }
}


/**
 * Preview uses HistoryDefaults.filterState() and a null flag, so tapping the action label here
 * only calls onClick.
 */
@Composable
@Preview
fun PreviewFilterContent() {
    HistoryFilterBottomSheetContent(
        HistoryDefaults.filterState(),
        null
    )
}
