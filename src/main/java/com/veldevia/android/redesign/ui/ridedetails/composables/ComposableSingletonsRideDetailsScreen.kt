/*
 * Holds two fixed lazy-list item lambdas for the ride details list: a 10 dp vertical gap, and a
 * themed 1 dp divider with 10 dp above and below and a 24 dp start inset. As top-level values,
 * each is created once and shared by every caller.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

val RideDetailsSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(10.dp))
}

val RideDetailsDividerItem: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .padding(start = 24.dp),
        thickness = 1.dp,
        color = AppTheme.colors.divider()
    )
}
