/*
 * Pulls just the search focus out of choose-on-map params and drops the geocode, so a stream can
 * react to focus alone.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * FocusFromStateMapper - Maps choose on map state to focus.
 */
object FocusFromStateMapper : ThrowingFunction<SearchScreenDrawerViewModel.ChooseOnMapParams, SearchScreenFocus> {
    override fun apply(value: SearchScreenDrawerViewModel.ChooseOnMapParams): SearchScreenFocus = value.searchFocus
}
