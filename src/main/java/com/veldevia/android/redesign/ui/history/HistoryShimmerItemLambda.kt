/*
 * Wraps a single HistoryRideShimmerItem placeholder in a composable on an object.
 */
package com.veldevia.android.redesign.ui.history

import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.history.compose.HistoryRideShimmerItem

object HistoryShimmerItemLambda {
    @Composable
    fun Content() {
        HistoryRideShimmerItem()
    }
}
