/*
 * Scrolls the list to the selected option. Then it gives the title its solid background and 10 dp
 * elevation and turns off the gradient and shadow.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

suspend fun scrollToSelectedOption(
    listState: LazyListState,
    selectedItemIndex: Int,
    titleBackground: MutableState<Color>,
    bgColor: ULong,
    titleElevation: MutableState<Dp>,
    shouldShowGradientAndShadow: MutableState<Boolean>
) {
    // This suspends until the scroll ends, so the title only changes afterwards, and it stays
    // unchanged if the scroll is cancelled.
    listState.animateScrollToItem(selectedItemIndex)
    titleBackground.value = Color(bgColor)
    titleElevation.value = 10.dp
    shouldShowGradientAndShadow.value = false
}
