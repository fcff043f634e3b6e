package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data as SearchResultState2
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

internal object HomeMapLogicViewModelNonEmptyFilter : ThrowingPredicate<SearchResultState2> {

    /**
     * States whose suggestion list is empty stop here.
     */
    override fun test(state: SearchResultState2): Boolean  = !state.suggestedAddressList.isEmpty()

}
