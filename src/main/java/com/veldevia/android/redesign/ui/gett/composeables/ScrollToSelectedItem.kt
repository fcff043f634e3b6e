/*
 * Scrolls the list to the selected index, then sets the title elevation to 10.dp and clears the
 * gradient-and-shadow flag.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

suspend fun scrollToSelectedItem(
    listState: LazyListState,
    selectedItemIndex: Int,
    titleElevation: MutableState<Dp>,
    shouldShowGradientAndShadow: MutableState<Boolean>
) {
    // Suspends until the animated scroll ends, so both updates follow it.
    listState.animateScrollToItem(selectedItemIndex)
    titleElevation.value = 10.dp
    shouldShowGradientAndShadow.value = false
}
