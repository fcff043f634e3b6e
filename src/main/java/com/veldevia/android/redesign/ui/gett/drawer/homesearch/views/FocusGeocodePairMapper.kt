/*
 * Repackages choose-on-map params as a focus and geocode pair for downstream steps.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * FocusGeocodePairMapper - Maps choose on map state to focus and geocode pair.
 */
object FocusGeocodePairMapper : ThrowingFunction<SearchScreenDrawerViewModel.ChooseOnMapParams, Pair<SearchScreenFocus, Geocode>> {
    /**
     * The non-null cast throws when firstGeocode is null, so a stream should filter with
     * HasGeocodeFilter before this step.
     */
    override fun apply(value: SearchScreenDrawerViewModel.ChooseOnMapParams): Pair<SearchScreenFocus, Geocode> =
        value.searchFocus to value.firstGeocode as Geocode
}
