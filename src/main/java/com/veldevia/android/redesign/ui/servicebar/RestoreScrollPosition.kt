/*
 * Jumps a lazy list, without animation, to the item index and pixel offset held in two mutable int
 * states.
 */
package com.veldevia.android.redesign.ui.servicebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

internal suspend fun restoreScrollPosition(
    listState: LazyListState,
    savedIndex: MutableIntState,
    savedOffset: MutableIntState
) {
    listState.scrollToItem(savedIndex.intValue, savedOffset.intValue)
}
