package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data as SearchResultState2
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelPairWrapper : ValueMapper<SearchResultState2,Pair<SearchResultState2,ArrayList<SuggestedItemDetails>?>>{

    /**
     * Pairs the state with a null list, so consumers must handle a null second value.
     */
    override fun apply(t: SearchResultState2): Pair<SearchResultState2,ArrayList<SuggestedItemDetails>?> = Pair(t,null)

}
