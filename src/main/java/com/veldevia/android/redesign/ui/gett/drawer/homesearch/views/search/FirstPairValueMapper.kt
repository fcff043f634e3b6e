/*
 * Drops the event from a withLatestFrom pair and keeps the focus type, which the view model then
 * posts to the search area LiveData.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object FirstPairValueMapper :
    Function<Pair<Any, OrderEnums.SearchFocusTypes>, OrderEnums.SearchFocusTypes> {
    override fun apply(it: Pair<Any, OrderEnums.SearchFocusTypes>): OrderEnums.SearchFocusTypes {
        return it.second
    }
}
