package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.MarkerState.DynamicMarker
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data

import io.reactivex.rxjava3.functions.Predicate

object SelectionChangeFilter : Predicate<Pair<DynamicMarker, Data>> {

    // Passes when there are suggestions and the marker is off the first one or snapped
    override fun test(it: Pair<DynamicMarker, Data>): Boolean {
        val marker = it.first
        val searchResult = it.second

        // An empty result never passes, which also guards the [0] access below. A snapped marker
        // passes even when it sits on the first suggestion.
        return searchResult.suggestedAddressList.isNotEmpty()
                && (marker.clickedMarkerLatLng != searchResult.suggestedAddressList[0].geocode.latLng
                || marker.isSnap)
    }
}
