package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

internal object HomeMapLogicViewModelNonEmptyFilter : ThrowingPredicate<Data> {

    /**
     * States whose suggestion list is empty stop here.
     */
    override fun test(state: Data): Boolean  = !state.suggestedAddressList.isEmpty()

}
