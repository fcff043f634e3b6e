package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * HasGeocodeFilter - Filter that passes events where geocode is not null.
 */
object HasGeocodeFilter : ThrowingPredicate<SearchScreenDrawerViewModel.ChooseOnMapParams> {
    override fun test(value: SearchScreenDrawerViewModel.ChooseOnMapParams): Boolean {
        // Events with a null geocode are dropped here. FocusGeocodePairMapper throws on such
        // values.
        return value.firstGeocode != null
    }
}
