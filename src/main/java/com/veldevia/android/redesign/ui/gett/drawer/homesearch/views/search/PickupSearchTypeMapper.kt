/*
 * Keeps the focus type paired with a destination field click, so analytics can name the field that
 * was clicked.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object PickupSearchTypeMapper :
    Function<Pair<Any, OrderEnums.SearchFocusTypes>, OrderEnums.SearchFocusTypes> {
    override fun apply(it: Pair<Any, OrderEnums.SearchFocusTypes>): OrderEnums.SearchFocusTypes {
        return it.second
    }
}
