package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType
import com.veldevia.gettdesign.R as DesignR

/**
 * The ride history filters (scoped to RidesHistoryActivity in the DI module): the account filter section the sheet
 * lists, and the one filter type the server is asked for from the selected items.
 */
class HistoryDefaults {

    /**
     * The account section: private and business rides, both selected (the history's starting filter).
     */
    fun createFilterGroup(media: HistoryMedia): HistoryFilterSectionState =
        HistoryFilterSectionState(
            sectionItems = listOf(
                HistoryFilterItemState(
                    filterType = HistoryFilterType.PRIVATE_ACCOUNT,
                    selectedState = mutableStateOf(true),
                    icon = DesignR.drawable.ic_human_person,
                    title = media.privateFilterOption,
                ),
                HistoryFilterItemState(
                    filterType = HistoryFilterType.BUSINESS_ACCOUNT,
                    selectedState = mutableStateOf(true),
                    icon = DesignR.drawable.ic_object_suitcase,
                    title = media.businessFilterOption,
                ),
            ),
        )

    /**
     * Only private or only business rides when exactly one of the two is selected; all rides otherwise.
     */
    fun resolveFilterType(selectedFilters: List<HistoryFilterType>): HistoryFilterType {
        val isPrivate = selectedFilters.contains(HistoryFilterType.PRIVATE_ACCOUNT)
        val isBusiness = selectedFilters.contains(HistoryFilterType.BUSINESS_ACCOUNT)
        return when {
            isPrivate && !isBusiness -> HistoryFilterType.PRIVATE_ACCOUNT
            isBusiness && !isPrivate -> HistoryFilterType.BUSINESS_ACCOUNT
            else -> HistoryFilterType.ALL_RIDES
        }
    }

    companion object {

        /** The filter sheet before the user's settings arrive: no title, no sections. */
        fun initialState(): HistoryFilterState =
            HistoryFilterState(
                title = "",
                actionText = "",
                onClick = {},
                sections = emptyList(),
                onFilterChange = { _, _ -> },
            )

        /** The filter sheet with the account section and the default texts (previews). */
        fun filterState(): HistoryFilterState {
            val media = HistoryMedia()
            return HistoryFilterState(
                title = "Filters",
                actionText = "Done",
                onClick = {},
                sections = listOf(HistoryDefaults().createFilterGroup(media)),
                onFilterChange = { _, _ -> },
            )
        }
    }
}
