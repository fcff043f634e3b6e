/*
 * Drops the CategoryData in the first slot of a pair and returns the suggestion Data in the second
 * slot unchanged.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data

import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function

object PairSecondSelector : Function<
        Pair<CategoryData, Data>,
        Data> {

    override fun apply(t: Pair<CategoryData, Data>): Data {
        return t.second
    }
}
