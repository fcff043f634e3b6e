/*
 * Flattens the nested pair made by withLatestFrom over combineLatest into a triple of query,
 * suggestion state and focus type, in that order. The later steps of the query pipeline can then
 * read each part by position, and no values are changed.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Pair
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationAddressesState as LocationAddressesResponseData

object SearchTextToTriple :
    Function<Pair<SearchDrawerViewModel.QueryTextChangeParams, Pair<LocationAddressesResponseData, OrderEnums.SearchFocusTypes>>, Triple<SearchDrawerViewModel.QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes>> {
    override fun apply(it: Pair<SearchDrawerViewModel.QueryTextChangeParams, Pair<LocationAddressesResponseData, OrderEnums.SearchFocusTypes>>): Triple<SearchDrawerViewModel.QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes> {
        return Triple(
            it.first,
            it.second.first,
            it.second.second
        )
    }
}
