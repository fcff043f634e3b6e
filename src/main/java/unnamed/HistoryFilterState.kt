package unnamed

import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType

/**
 * The ride history filter sheet: its title, the text of its action (which runs [onClick]), the
 * filter sections it lists, and where a changed filter is reported (the type and its new value).
 */
data class HistoryFilterState(
    val title: String,
    val actionText: String,
    val onClick: () -> Unit,
    val sections: List<HistoryFilterSectionState>,
    val onFilterChange: (HistoryFilterType, Boolean) -> Unit,
)
