/*
 * Keeps the focus type paired with a keyboard search click, so analytics can name the field being
 * searched.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object SearchTypeMapperAlt :
    Function<Pair<Any, OrderEnums.SearchFocusTypes>, OrderEnums.SearchFocusTypes> {
    override fun apply(it: Pair<Any, OrderEnums.SearchFocusTypes>): OrderEnums.SearchFocusTypes {
        return it.second
    }
}
