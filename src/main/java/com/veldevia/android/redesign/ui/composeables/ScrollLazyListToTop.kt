/*
 * Smoothly scrolls the list state until index zero is shown.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollLazyListToTop(listState: LazyListState){
    listState.animateScrollToItem(0)
}
