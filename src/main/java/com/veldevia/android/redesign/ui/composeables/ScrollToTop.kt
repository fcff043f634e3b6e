/*
 * Moves a lazy list straight to its first item with no animation, and must be called from a
 * coroutine.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(scrollState: LazyListState) {
    scrollState.scrollToItem(0)
}
