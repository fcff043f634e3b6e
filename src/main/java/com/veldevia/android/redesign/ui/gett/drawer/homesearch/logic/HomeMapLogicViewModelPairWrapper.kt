/*
 * Wraps suggested-list data in a pair whose second slot is null, so it fits streams of
 * data-and-suggestions pairs with no suggestion list attached.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelPairWrapper : ValueMapper<Data,Pair<Data,ArrayList<SuggestedItemDetails>?>>{

    override fun apply(t: Data): Pair<Data,ArrayList<SuggestedItemDetails>?> = Pair(t,null)

}
