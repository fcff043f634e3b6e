/*
 * The history screen is in one of three states: shimmer placeholders, loaded rides with an
 * end-scroll callback, or empty text.
 */
package com.veldevia.android.redesign.ui.history.viewModel

import unnamed.RidesListItemUi

sealed class HistoryViewState {
    data object Shimmer : HistoryViewState()
    data class Loaded(
        var rides: List<RidesListItemUi>,
        val onScrolledToEnd: () -> Unit
    ) : HistoryViewState()
    data class Empty(val title: String, val subTitle: String) : HistoryViewState()
}
