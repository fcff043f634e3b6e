/*
 * Holds the stored composable lambdas that draw shimmer placeholders for the history list.
 * shimmerRideRow takes a Brush and lays out two shimmer steps above an indented divider.
 * loadingShimmerRow hands that row to LoadingShimmerEffect, which supplies the brush.
 */
package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.LoadingShimmerEffect
import unnamed.AppTheme

object ComposableSingletonsHistoryShimmer {
    /**
     * Both steps get the same brush, so they render with identical shimmer paint.
     */
    internal val shimmerRideRow: @Composable (Brush) -> Unit = { brush ->
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(AppTheme.colors.background)
                .padding(start = 16.dp, top = 20.dp)
                .clickable(enabled = true, onClick = {}),
            Arrangement.Top,
            Alignment.Start
        ) {
            HistoryRideShimmerStep(brush)
            // The gaps of 21dp and then 20dp set the spacing between the two steps and before the
            // divider.
            Spacer(Modifier.height(21.dp))
            HistoryRideShimmerStep(brush)
            Spacer(Modifier.height(20.dp))
            // With the column's 16dp start padding, the divider starts 56dp from the row's left
            // edge.
            HorizontalDivider(
                Modifier.padding(start = 40.dp),
                1.dp,
                AppTheme.colors.divider
            )
        }
    }

    internal val loadingShimmerRow: @Composable () -> Unit = {
        LoadingShimmerEffect(shimmerRideRow)
    }

    /**
     * This has the same body as rideShimmerItem in ComposableSingletonsHistoryScreen.
     */
    internal val rideShimmerItem: @Composable () -> Unit = {
        HistoryRideShimmerItem()
    }
}
