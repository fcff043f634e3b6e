package unnamed

/**
 * One card of the ride history filter dialog: the filter rows it groups.
 */
data class HistoryFilterSectionState(
    val sectionItems: List<HistoryFilterItemState>,
)
