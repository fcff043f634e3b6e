/*
 * Renders a ride's extra information as a vertical column: an optional thin divider row, then one
 * RideDetailsListItem per entry in the state's items list. The divider flag and the items are both
 * read from RideInformationExtraFieldsState during composition, so the column recomposes when
 * those observable values change. A preview wraps the composable in GettThemePreview and feeds it
 * a top-level mock list of three entries.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.ridedetails.composables.RideDetailsListItem
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.RideDetailsListItemState
import unnamed.RideInformationExtraFieldsState

/**
 * Suppresses the lint warning about mutable state that the preview creates without remember.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun Preview() {
    GettThemePreview {
        RideRideInformationExtraFields(
            RideInformationExtraFieldsState(
                items = mockRideInformationExtraFields,
            )
        )
    }
}

@Composable
fun RideRideInformationExtraFields(state: RideInformationExtraFieldsState) {
    Column {
        // includeDivider is a State, so reading its value here subscribes this composable to
        // changes in the flag.
        if (state.includeDivider.value) {
            // The divider sits in a fixed 20dp-tall box aligned to centre-start, so it adds 20dp
            // of height rather than 1dp, and the 24dp start padding indents it from the left edge.
            Box(
                modifier = Modifier.height(20.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp),
                    thickness = 1.dp,
                    color = AppTheme.colors.divider
                )
            }
        }
        // Items are drawn in list order with no spacing between them; an empty list leaves only
        // the optional divider.
        state.items.forEach { itemState ->
            RideDetailsListItem(state = itemState)
        }
    }
}

/**
 * Preview data held in a snapshot list, so adding or removing entries recomposes any reader; every
 * entry has isDivider set to false.
 */
val mockRideInformationExtraFields = mutableStateListOf(
    RideDetailsListItemState(
        title = "this is a title".toNativeText().toMutableState(),
        content = "this is a subtitle".toNativeText().toMutableState(),
        isDivider = false.toMutableState(),
    ),
    RideDetailsListItemState(
        title = "this is a title 2".toNativeText().toMutableState(),
        content = "this is a subtitle 3".toNativeText().toMutableState(),
        isDivider = false.toMutableState(),
    ),
    RideDetailsListItemState(
        title = "this is a title 2".toNativeText().toMutableState(),
        content = "this is a subtitle 3".toNativeText().toMutableState(),
        isDivider = false.toMutableState(),
    ),
)
