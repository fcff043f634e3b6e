package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * HasGeocodeFilter - Filter that passes events where geocode is not null.
 */
object HasGeocodeFilter : Predicate<SearchScreenDrawerViewModel.ChooseOnMapParams> {
    override fun test(value: SearchScreenDrawerViewModel.ChooseOnMapParams): Boolean {
        // Events with a null geocode are dropped here. FocusGeocodePairMapper throws on such
        // values.
        return value.firstGeocode != null
    }
}
