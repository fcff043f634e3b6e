/*
 * Drops suggested-list data whose suggestedAddressList is empty, so later steps always see at
 * least one suggested address.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelNonEmptyFilter : Predicate<Data> {

    override fun test(state: Data): Boolean  = !state.suggestedAddressList.isEmpty()

}
