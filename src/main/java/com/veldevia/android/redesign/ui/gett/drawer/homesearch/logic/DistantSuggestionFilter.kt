package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import com.google.android.gms.maps.model.LatLng

import unnamed.MapHelper
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps search results whose top suggestion is not already at the given location. An empty result
 * passes, so it is never dropped here.
 */
class DistantSuggestionFilter(private val latLng: LatLng) : Predicate<Data> {

    // Passes when there are no suggestions or the first one lies farther than 5.0 from the location
    override fun test(it: Data) =
        it.suggestedAddressList.isEmpty()
                || MapHelper.distanceBetween(
            latLng,
            it.suggestedAddressList[0].geocode.latLng
        ) > 5.0


}
