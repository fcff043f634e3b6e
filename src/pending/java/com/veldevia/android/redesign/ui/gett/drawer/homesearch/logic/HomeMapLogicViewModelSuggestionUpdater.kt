/*
 * Turns a pair of location state and booking info into a search result state that lists the items
 * of a HomeMapAction.Suggestions, with Defaults.IDLE as its second field. When location data is
 * present, the first item is rebuilt through resolveSuggestion and keeps its type.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.Defaults
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapAction
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState.SearchResultState2
import unnamed.BookingInfo
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.LocationState

internal class HomeMapLogicViewModelSuggestionUpdater(
    val action: HomeMapAction,
    val viewModel: HomeMapLogicViewModel
) : ValueMapper<Pair<LocationState, BookingInfo> ,SearchResultState2> {

    override fun apply(it: Pair<LocationState, BookingInfo>): SearchResultState2 {
        val locationState = it.first
        val bookingInfo = it.second

        // With location data at hand, the first suggestion is resolved again for that location
        if(locationState is LocationState.Data) {
            (action as HomeMapAction.Suggestions).items[0] = HomeMapLogicViewModel.resolveSuggestion(viewModel,locationState,action.items[0].type,bookingInfo)
        }

        // Without LocationState.Data the items come back unchanged, and the same list is reused
        // rather than copied.
        return SearchResultState2((action as HomeMapAction.Suggestions).items,Defaults.IDLE)
    }
}
