/*
 * Unpacks the pickup text, destination text and focus release trigger, paired with the focus type,
 * into PrefilledAddressParams. The trigger is dropped because it only forces a re-emission. The
 * view model then picks the text of the focused field.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Pair
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function

object PrefilledAddressMapper :
    Function<Pair<Triple<SearchDrawerViewModel.AddressText, SearchDrawerViewModel.AddressText, Any>, OrderEnums.SearchFocusTypes>, SearchDrawerViewModel.PrefilledAddressParams> {
    override fun apply(it: Pair<Triple<SearchDrawerViewModel.AddressText, SearchDrawerViewModel.AddressText, Any>, OrderEnums.SearchFocusTypes>): SearchDrawerViewModel.PrefilledAddressParams {
        return SearchDrawerViewModel.PrefilledAddressParams(
            it.first.first,
            it.first.second,
            it.second
        )
    }
}
