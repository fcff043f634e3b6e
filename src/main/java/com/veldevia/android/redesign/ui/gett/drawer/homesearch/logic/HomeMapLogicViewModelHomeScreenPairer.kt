/*
 * Replaces each HomeSearchState with a fixed pair of the suggested-list data and the suggestions
 * given at construction, so the incoming state only acts as a trigger.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchState
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal class HomeMapLogicViewModelHomeScreenPairer(val state : Data, val suggestions : ArrayList<SuggestedItemDetails>):
    ValueMapper<HomeSearchState,Pair<Data,ArrayList<SuggestedItemDetails>>>{

    /**
     * The same list reference goes into every pair, so later changes to it show in all pairs
     * already emitted.
     */
    override fun apply( it: HomeSearchState): Pair<Data,ArrayList<SuggestedItemDetails>> = Pair(state,suggestions)
}
