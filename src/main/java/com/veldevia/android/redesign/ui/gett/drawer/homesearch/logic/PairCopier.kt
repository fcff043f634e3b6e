/*
 * Returns pair.copy(), a new Pair that is equal to the input but a different instance. It holds
 * the same DynamicMarker and Data references, so the copy is shallow.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState.DynamicMarker
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data

import io.reactivex.rxjava3.functions.Function

object PairCopier :
    Function<Pair<DynamicMarker, Data>, Pair<DynamicMarker, Data>> {


    override fun apply(t: Pair<DynamicMarker, Data>): Pair<DynamicMarker, Data> {
        return t.copy()
    }
}
